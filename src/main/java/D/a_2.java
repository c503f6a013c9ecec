package D;

import android.widget.ArrayAdapter;

/**
 * Refreshes the tasks list on the main thread (UploadManager.listUpdater).
 */
public final class a_2 implements Runnable {
    public final ArrayAdapter adapter;
    public final int mode;

    public a_2(ArrayAdapter adapter, int mode) {
        this.adapter = adapter;
        this.mode = mode;
    }

    @Override // java.lang.Runnable
    public final void run() {
        adapter.notifyDataSetChanged();
    }
}
