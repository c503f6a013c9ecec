/*
 * Holds the edit screen's state as untyped LiveData. viewModelData carries the UploadAction being
 * edited, which the delete and folder-picker handlers read.
 */
package actions;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class EditActionViewModel extends ViewModel {
    public final MutableLiveData viewModelData = new MutableLiveData();
    public final MutableLiveData messageLive = new MutableLiveData();
}
