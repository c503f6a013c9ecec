package actions;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

/**
 * The folder list starts empty and is changed in place; the path starts null, which the observer
 * turns into "/".
 */
public final class UploadFolderViewModel extends ViewModel {
    public final MutableLiveData folders = new MutableLiveData(new ArrayList());
    public final MutableLiveData path = new MutableLiveData(null);

    public final void setPath(String str) {
        this.path.h(str);
    }
}
