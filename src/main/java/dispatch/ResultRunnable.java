package dispatch;

import android.util.Pair;

import tasks.ResultCallback;

/**
 * Runs on the tasks screen's handler thread and hands an UploadRunnable's Pair(context, outcome)
 * to the fragment; mode 1 is a run's first result, 2 a result after the input prompt, and both
 * are handled alike.
 */
public final class ResultRunnable implements Runnable {
    public final ResultCallback callback;
    public final int mode;
    public final Pair pair;

    public ResultRunnable(ResultCallback callback, int mode, Pair pair) {
        this.callback = callback;
        this.mode = mode;
        this.pair = pair;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // mode is never read. Every result reaches the fragment the same way, on the thread
        // running this.
        callback.fragment.handleTaskResult(pair);
    }
}
