// Stand-in for the fragment library's pending special-effects operation (not public), under the name the code keeps.
package androidx.fragment.app;

import android.view.View;

/**
 * The state (a) that the fragment's view (c.M) ends in; a() cancels the operation.
 */
public abstract class Z_2 {
    /** The operation's fragment, of which the code reads only its view. */
    public static final class FragmentRef {
        public View M;
    }

    public int a;
    public FragmentRef c;

    public abstract void a();
}
