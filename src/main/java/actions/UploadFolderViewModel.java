/*
 * Holds the folder picker's state across configuration changes. The folder list starts empty and
 * is filled in place by FolderListCallback. The path starts as null, which UploadFolderObserver
 * kind 0 turns into "/".
 */
package actions;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import model.FileEntry;

import java.util.ArrayList;

public final class UploadFolderViewModel extends ViewModel {
    public final MutableLiveData<ArrayList<FileEntry>> folders = new MutableLiveData(new ArrayList());
    public final MutableLiveData<String> path = new MutableLiveData(null);

    /**
     * setValue must be called on the main thread, and it notifies the active path observers right
     * away.
     */
    public final void setPath(String str) {
        this.path.setValue(str);
    }
}
