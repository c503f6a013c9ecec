package main;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.navigation.NavDirections;

import model.Account;

import syno.filestation.SynoClient;

/**
 * Activity-scoped state shared by the main screen and its fragments: the session's client and
 * account, the server address, and a navigation to carry out once the activity is shown again.
 */
public final class FolderPickerViewModel extends ViewModel {
    public final MutableLiveData<SynoClient> client = new MutableLiveData<>();
    public final MutableLiveData<Account> account = new MutableLiveData<>();
    public final MutableLiveData<String> endpointUrl = new MutableLiveData<>();
    /**
     * A LiveData hands its last value to each new observer, so a navigation left here is delivered
     * again.
     */
    public final MutableLiveData<NavDirections> pendingNavigation = new MutableLiveData<>();
}
