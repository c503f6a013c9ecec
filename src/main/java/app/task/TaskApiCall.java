/*
 * ApiCall that completes a CompletionSource: a successful run sets its task's result to
 * Boolean.FALSE, while a status or exception fails it. run drives finishRequest and routes remote
 * and runtime failures to the source.
 */
package app.task;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import common.Util;
import connection.Feature;
import exceptions.StatusException;
import tasks.CompletionSource;
import tasks.TaskImpl;

public final class TaskApiCall extends ApiCall {
    public final CompletionSource completionSource;

    public TaskApiCall(CompletionSource completionSource) {
        super(4);
        this.completionSource = completionSource;
    }

    @Override
    public final boolean shouldCheckFeatures(ClientConnection request) {
        // Passes the null-key listener entry to Util.checkEntry, then declines the feature check.
        Util.checkEntry(request.listeners.get(null));
        return false;
    }

    @Override
    public final Feature[] getRequiredFeatures(ClientConnection request) {
        Util.checkEntry(request.listeners.get(null));
        return null;
    }

    @Override
    public final void onStatus(Status status) {
        this.completionSource.setException(new StatusException(status));
    }

    @Override
    public final void onException(RuntimeException e) {
        this.completionSource.setException(e);
    }

    @Override
    public final void run(ClientConnection request) throws DeadObjectException {
        try {
            // lets the checked RemoteException catches below compile
            if (false) {
                throw (DeadObjectException) null;
            }
            finishRequest(request);
        } catch (DeadObjectException e) {
            onStatus(ApiCall.toStatus(e));
            throw e;
        } catch (RemoteException e) {
            // Other remote errors fail the task through a converted status and are not rethrown.
            onStatus(ApiCall.toStatus(e));
        } catch (RuntimeException e) {
            this.completionSource.setException(e);
        }
    }

    @Override
    public final void register(PendingCallTracker tracker, boolean flag) {
    }

    public final void finishRequest(ClientConnection request) {
        Util.checkEntry(request.listeners.remove(null));
        CompletionSource source = this.completionSource;
        Boolean result = Boolean.FALSE;
        TaskImpl task = source.task;
        synchronized (task.lock) {
            // An already completed task is left as it is, and its listeners are not flushed again.
            if (task.complete) {
                return;
            }
            task.complete = true;
            task.result = result;
        }
        // Listeners are flushed after the lock is released.
        task.listenerQueue.flush(task);
    }
}
