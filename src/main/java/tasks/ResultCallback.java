/*
 * Forwards a result Pair from an asynchronous callback onto the fragment's handler, wrapped in a
 * ResultRunnable whose code depends on the mode: mode 0 gives code 1.
 */
package tasks;

import async.Callback;
import dispatch.ResultRunnable;

import android.util.Pair;

import de.ralnobex.dsupload.ui.tasks.TasksFragment;

final public class ResultCallback implements Callback {
    public final TasksFragment fragment;
    public final int mode;

    public ResultCallback(TasksFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onResult(Object pair) {
        TasksFragment fragment = this.fragment;
        switch (this.mode) {
            case 0:
                fragment.handler.post(new ResultRunnable(this, 1, (Pair) pair));
                return;
            // Every other mode, including the 1 used by RenameClickListener, gives code 2.
            default:
                fragment.handler.post(new ResultRunnable(this, 2, (Pair) pair));
                return;
        }
    }
}
