package binding;

import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

/**
 * View binding of the NAS folder picker: the select button, the current path and the folder list.
 */
public final class SelectFolderBinding {
    public final LinearLayout root;
    public final MaterialButton selectButton;
    public final TextView pathText;
    public final ListView listView;

    /**
     * Only stores the views as given. The caller inflates the folder picker layout and passes each
     * view.
     */
    public SelectFolderBinding(LinearLayout root, MaterialButton selectButton, TextView pathText, ListView listView) {
        this.root = root;
        this.selectButton = selectButton;
        this.pathText = pathText;
        this.listView = listView;
    }
}
