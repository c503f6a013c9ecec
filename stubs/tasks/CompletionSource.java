// Stand-in for Play services' task completion source.
package tasks;

public final class CompletionSource {
    public final TaskImpl task = new TaskImpl();

    /** Completes the task with the exception, unless it is already complete. */
    public void setException(Exception e) {
        synchronized (task.lock) {
            // Returns quietly, unlike Play services, whose setException throws once the task is
            // complete.
            if (task.complete) {
                return;
            }
            task.complete = true;
            task.exception = e;
        }
        task.listenerQueue.flush(task);
    }
}
