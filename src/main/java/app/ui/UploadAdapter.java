/*
 * ArrayAdapter serving two lists, chosen by constructor: the plain constructor sets kind 0 for
 * upload actions, and the folder-picker constructor sets kind 1 and keeps the fragment. getView
 * lets the base class inflate or reuse the row, then for actions sets the title, its enabled
 * colour and a run-button delegate, and for folders sets the name, greyed while the fragment is
 * loading.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import views.ViewBinder;

import de.ralnobex.dsupload.R;
import de.ralnobex.dsupload.data.model.actions.UploadAction;
import de.ralnobex.dsupload.ui.actions.action.SelectUploadFolderFragment;

import model.FileEntry;

import java.util.List;

public final class UploadAdapter extends ArrayAdapter {
    
    public final int kind;
    /**
     * Left null by the kind 0 constructor; until it is set to an OnItemClickListener,
     * ItemClickDelegate drops run-button taps.
     */
    public Object fragment;
    
    public UploadAdapter(final Context context, final int resource, final int textViewResourceId, final List objects) {
        super(context, resource, textViewResourceId, objects);
        this.kind = 0;
    }
    
    public UploadAdapter(final SelectUploadFolderFragment fragment, final Context context, final List objects) {
        super(context, R.layout.folder_list_item, R.id.folder_text, objects);
        this.kind = 1;
        this.fragment = fragment;
    }
    
    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        int kind = this.kind;
        // The base class inflates the layout or reuses convertView and fills the view named by the
        // text id with the item's toString; the switch then sets the displayed text itself.
        final View root = (View) super.getView(position, convertView, parent);
        switch (kind) {
            case 0: {
                // missingId tracks which required child was looked up last, so the exception names
                // the first absent one; e.g. a row with a run button but no title reports
                // action_title.
                int missingId = R.id.action_run;
                final ImageButton runButton = (ImageButton) ViewBinder.findChildViewById(root, R.id.action_run);
                if (runButton != null) {
                    missingId = R.id.action_title;
                    final TextView title = (TextView) ViewBinder.findChildViewById(root, R.id.action_title);
                    if (title != null) {
                        final UploadAction action = (UploadAction) this.getItem(position);
                        title.setText(action.getName());
                        
                        if (action.isEnabled()) {
                            title.setTextColor(this.getContext().getColor(R.color.colorOnBackground));
                        } else {
                            title.setTextColor(this.getContext().getColor(R.color.colorOnBackgroundDisabled));
                        }
                        
                        // A new delegate is made on each bind with the current position, so a
                        // recycled row never reports the position it showed before.
                        runButton.setOnClickListener(new ItemClickDelegate(this, position));
                        
                        return root;
                    }
                }
                throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(missingId)));
            }
            default: {
                final TextView folderText = (TextView) root.findViewById(R.id.folder_text);
                final FileEntry folder = (FileEntry) this.getItem(position);
                folderText.setText(folder.name);
                // The loading state is read at bind time, so row colours change only when the list
                // is redrawn after isLoading changes.
                if (((SelectUploadFolderFragment) this.fragment).isLoading) {
                    folderText.setTextColor(this.getContext().getColor(R.color.colorOnBackgroundDisabled));
                } else {
                    folderText.setTextColor(this.getContext().getColor(R.color.colorOnBackground));
                }
                break;
            }
        }
        return root;
    }
    
}
