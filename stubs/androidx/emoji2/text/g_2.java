// Stand-in for the emoji2 library's config (not public under this name), under the name the code keeps.
package androidx.emoji2.text;

public final class g_2 {
    /** The loader of the emoji metadata. */
    public j_2 b;
}
