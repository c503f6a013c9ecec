/*
 * Receives API results for the folder picker and updates SelectUploadFolderFragment's shared
 * folder list. Kinds 0 and 2 both empty the list in place and refill it from a ListResult. On an
 * ErrorResult they show a toast instead. Either way they clear isLoading, re-enable the select
 * button and refresh the adapter. Kind 1 handles the reply to a create-folder request: it toasts
 * the error, or on success reloads the folders and sorts them by name.
 */
package actions;

import android.widget.Toast;

import async.Callback;

import de.ralnobex.dsupload.R;
import de.ralnobex.dsupload.lib.syno.exception.SynoCreateFolderException;
import de.ralnobex.dsupload.ui.actions.action.SelectUploadFolderFragment;

import model.ApiResult;
import model.ErrorResult;
import model.FileEntry;
import model.ListResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FolderListCallback implements Callback {
    public final int kind;
    public final SelectUploadFolderFragment fragment;

    public FolderListCallback(SelectUploadFolderFragment selectUploadFolderFragment, int kind) {
        this.kind = kind;
        this.fragment = selectUploadFolderFragment;
    }

    @Override // async.Callback
    public final void onResult(Object obj) {
        int kind = this.kind;
        SelectUploadFolderFragment selectUploadFolderFragment = this.fragment;
        ApiResult apiResult = (ApiResult) obj;
        switch (kind) {
            case 0:
                // The list is changed in place rather than through setValue, so LiveData observers
                // are not notified. The adapter is refreshed explicitly below.
                ArrayList folders = (ArrayList) selectUploadFolderFragment.folderViewModel.folders.getValue();
                folders.clear();
                if (apiResult instanceof ErrorResult) {
                    Toast.makeText(selectUploadFolderFragment.getContext(), selectUploadFolderFragment.getString(R.string.error_loading_folders, ((ErrorResult) apiResult).exception.getMessage()), Toast.LENGTH_SHORT).show();
                    // Kind 0 always puts a ".." entry first, even after an error, so the user can
                    // still move up a level.
                    folders.add(new FileEntry("..", "..", true));
                } else {
                    ArrayList loaded = (ArrayList) ((ListResult) apiResult).value;
                    folders.add(new FileEntry("..", "..", true));
                    ((ArrayList) selectUploadFolderFragment.folderViewModel.folders.getValue()).addAll(loaded);
                }
                // Reset on both outcomes, so the picker leaves its loading state whether or not
                // the request failed.
                selectUploadFolderFragment.isLoading = false;
                selectUploadFolderFragment.binding.selectButton.setEnabled(true);
                selectUploadFolderFragment.folderAdapter.notifyDataSetChanged();
                return;
            case 1:
                selectUploadFolderFragment.getClass();
                if (apiResult instanceof ErrorResult) {
                    Exception exc = ((ErrorResult) apiResult).exception;
                    if (exc instanceof SynoCreateFolderException) {
                        SynoCreateFolderException synoCreateFolderException = (SynoCreateFolderException) exc;
                        if (synoCreateFolderException.getErrors() != null) {
                            // When the create-folder exception carries a list of errors, the first
                            // one is shown instead of the wrapper.
                            exc = (Exception) synoCreateFolderException.getErrors().get(0);
                        }
                    }
                    // The exception itself is the format argument, whereas kind 0 passes only its
                    // message.
                    Toast.makeText(selectUploadFolderFragment.getContext(), selectUploadFolderFragment.getString(R.string.error_creating_folder, exc), Toast.LENGTH_SHORT).show();
                    return;
                }
                selectUploadFolderFragment.loadFolders();
                // Sorts with EntryNameComparator kind 0, so the order is case-sensitive by name.
                Collections.sort((List) selectUploadFolderFragment.folderViewModel.folders.getValue(), new EntryNameComparator(0));
                selectUploadFolderFragment.folderAdapter.notifyDataSetChanged();
                return;
            default:
                // Unlike kind 0, this refill adds no ".." entry.
                ArrayList currentFolders = (ArrayList) selectUploadFolderFragment.folderViewModel.folders.getValue();
                currentFolders.clear();
                if (apiResult instanceof ErrorResult) {
                    Toast.makeText(selectUploadFolderFragment.getContext(), selectUploadFolderFragment.getString(R.string.error_loading_folders, ((ErrorResult) apiResult).exception), Toast.LENGTH_SHORT).show();
                } else {
                    currentFolders.addAll((ArrayList) ((ListResult) apiResult).value);
                }
                selectUploadFolderFragment.isLoading = false;
                selectUploadFolderFragment.binding.selectButton.setEnabled(true);
                selectUploadFolderFragment.folderAdapter.notifyDataSetChanged();
                return;
        }
    }
}
