// Stand-in for the fragment library's animation info of a special effect (not public), under the name the code keeps.
package androidx.fragment.app;

public abstract class d_2 {
    /** Marks the special effect complete. */
    public abstract void d();
}
