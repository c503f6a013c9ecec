package F0;

import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * View binding of the tasks screen: the task list, the run's progress bar (i) and status text (j).
 */
public final class p_2 {
    public final LinearLayout root;
    public final ListView listView;
    public final ProgressBar i;
    public final TextView j;

    public p_2(LinearLayout root, ListView listView, ProgressBar progressBar, TextView statusText) {
        this.root = root;
        this.listView = listView;
        this.i = progressBar;
        this.j = statusText;
    }
}
