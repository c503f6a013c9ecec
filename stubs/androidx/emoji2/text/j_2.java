// Stand-in for the emoji2 library's metadata loader, under the name the code keeps.
package androidx.emoji2.text;

public interface j_2 {
    void a(l_2 callback);
}
