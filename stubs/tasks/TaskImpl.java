// Stand-in for Play services' task: a result or an exception, set once under lock, then the listeners are told.
package tasks;

import java.util.ArrayDeque;

public final class TaskImpl {
    /** Told once the task is complete. */
    public interface OnComplete {
        void onComplete(TaskImpl task);
    }

    /** The listeners still to be told; flush tells each once. */
    public static final class ListenerQueue {
        public final ArrayDeque<OnComplete> listeners = new ArrayDeque<>();

        public void flush(TaskImpl task) {
            while (true) {
                OnComplete listener;
                synchronized (listeners) {
                    listener = listeners.poll();
                }
                if (listener == null) {
                    return;
                }
                listener.onComplete(task);
            }
        }
    }

    public final Object lock = new Object();
    public boolean complete;
    public Object result;
    public Exception exception;
    public final ListenerQueue listenerQueue = new ListenerQueue();
}
