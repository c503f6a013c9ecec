package app.upload.synology;

import android.widget.ArrayAdapter;

/**
 * Refreshes the tasks list on the main thread (UploadManager.listUpdater).
 */
public final class TaskListRefresher implements Runnable {
    public final ArrayAdapter adapter;

    public TaskListRefresher(ArrayAdapter adapter) {
        this.adapter = adapter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Runs on the main thread, where the list view redraws from the adapter's changed data.
        adapter.notifyDataSetChanged();
    }
}
