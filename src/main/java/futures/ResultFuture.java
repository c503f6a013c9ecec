package futures;

import async.Callback;

import java.util.ArrayList;

/**
 * A result that arrives later. Callbacks run on the thread that completes the future, or at once
 * on the adding thread when the result is already there; threads that wait() on the future are
 * woken by complete.
 */
public final class ResultFuture {
    /**
     * result and done are written only under the instance lock.
     */
    public Object result;
    public boolean done;
    public final ArrayList<Callback> callbacks = new ArrayList<>();

    public final void complete(Object result) {
        ArrayList<Callback> pending;
        synchronized (this) {
            this.result = result;
            done = true;
            // Copying and clearing under the lock runs each callback once. A second complete
            // replaces the result and runs only callbacks added since.
            pending = new ArrayList<>(callbacks);
            callbacks.clear();
            notifyAll();
        }
        // Run outside the lock, so a callback may add further callbacks or wait on other futures.
        for (Callback callback : pending) {
            callback.onResult(result);
        }
    }

    public final void addCallback(Callback callback) {
        synchronized (this) {
            // The check and the add share the lock, so a callback is either queued before complete
            // copies the list or sees done and runs below. It is never lost.
            if (!done) {
                callbacks.add(callback);
                return;
            }
        }
        callback.onResult(result);
    }

    public final synchronized boolean isDone() {
        return done;
    }
}
