// Stand-in for the fragment library's special-effects controller (not public), under the name the code keeps.
package androidx.fragment.app;

import android.view.ViewGroup;

public abstract class h {
    /** The container whose views the effects run on. */
    public ViewGroup a;
}
