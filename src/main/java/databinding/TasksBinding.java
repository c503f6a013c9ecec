package databinding;

import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * View binding of the tasks screen: the task list, the run's progress bar and status text.
 */
public final class TasksBinding {
    public final LinearLayout root;
    public final ListView listView;
    public final ProgressBar progressBar;
    public final TextView statusText;

    /**
     * Stores the views as given. root is the outermost layout, and the others are the views inside
     * it that the tasks screen updates.
     */
    public TasksBinding(LinearLayout root, ListView listView, ProgressBar progressBar, TextView statusText) {
        this.root = root;
        this.listView = listView;
        this.progressBar = progressBar;
        this.statusText = statusText;
    }
}
