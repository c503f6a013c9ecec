// Stand-in for the emoji2 library's callback of a metadata load, under the name the code keeps.
package androidx.emoji2.text;

import java.util.concurrent.ThreadPoolExecutor;

public final class l_2 {
    /** Told when the load fails. */
    public final Object handler;
    public final ThreadPoolExecutor executor;

    public l_2(Object handler, ThreadPoolExecutor executor) {
        this.handler = handler;
        this.executor = executor;
    }
}
