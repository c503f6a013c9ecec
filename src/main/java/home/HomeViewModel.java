package home;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import model.ApiResponse;

/**
 * Activity-scoped state of the home screen: the FileStation info of the server, its address, and
 * why the info is missing when fetching it failed.
 */
public final class HomeViewModel extends ViewModel {
    public final MutableLiveData<ApiResponse> serverInfo = new MutableLiveData<>();
    public final MutableLiveData<String> baseUrl = new MutableLiveData<>();
    /**
     * Null after a successful fetch; after a failed one, the failure's text, set before serverInfo
     * is cleared.
     */
    public final MutableLiveData<String> status = new MutableLiveData<>();
}
