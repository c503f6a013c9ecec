/*
 * Item-click listener for two lists: kind 0 runs the tapped action from the actions screen at
 * once, and any other kind moves the upload-folder picker into the tapped folder or up one level.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import model.FileEntry;
import de.ralnobex.dsupload.data.model.actions.UploadAction;
import de.ralnobex.dsupload.ui.actions.ActionsFragment;
import de.ralnobex.dsupload.ui.actions.action.SelectUploadFolderFragment;

import java.util.ArrayList;
import java.util.Collections;

public final class FragmentItemClickListener implements AdapterView.OnItemClickListener {
    
    public final Fragment fragment;
    public final int kind;
    
    public FragmentItemClickListener(final int kind, final Fragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }
    
    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        switch (this.kind) {
            case 0: {
                final ActionsFragment actionsFragment = (ActionsFragment) fragment;
                final UploadAction action = actionsFragment.actionsViewModel.actions.getValue().get(position);
                // The single action is wrapped in a new mutable list and run with forceRun true,
                // unlike the run-all button, which passes false.
                actionsFragment.runActions(new ArrayList<>(Collections.singleton(action)), true);
                break;
            }
            default: {
                final SelectUploadFolderFragment f = (SelectUploadFolderFragment) fragment;
                
                // Taps are ignored while a folder listing loads, the same state in which
                // UploadAdapter greys the folder names.
                if (f.isLoading)
                    return;
                
                final FileEntry folder = f.folderViewModel.folders.getValue().get(position);
                final String p = f.folderViewModel.path.getValue();
                
                // The ".." entry goes to the parent by cutting at the last slash; e.g.
                // "/home/docs" becomes "/home", and a path with no slash such as "docs" becomes
                // "/".
                if (folder.path.equals("..")) {
                    f.folderViewModel.setPath(p.indexOf('/') == -1 ? "/" : p.substring(0, p.lastIndexOf('/')));
                } else {
                    f.folderViewModel.setPath(folder.path);
                }
                break;
            }
        }
    }
    
}
