// Stand-in for the emoji2 library's font-request metadata loader (not public), under the name the code keeps.
package androidx.emoji2.text;

import java.util.concurrent.Executor;

public abstract class q implements j_2 {
    public final Object j = new Object();
    /** The executor that loads run on, set under j. */
    public Executor l;
}
