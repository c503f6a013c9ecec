package login;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Patterns;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import de.ralnobex.dsupload.R;
import de.ralnobex.dsupload.data.model.SavedLoggedInUser;

import model.ApiResult;

/**
 * State of the login screen: the form's validity, the outcome of the last sign-in and the user
 * kept for "remember me".
 */
public final class LoginViewModel extends ViewModel {
    public final MutableLiveData<FormState> formState = new MutableLiveData<>();
    public final MutableLiveData<ApiResult> loginResult = new MutableLiveData<>();
    public final MutableLiveData<SavedLoggedInUser> savedUser = new MutableLiveData<>();
    public final LoginRepository repository;

    /**
     * The remembered user lives in the app's private preferences; set by prepareStorage.
     */
    public SharedPreferences storage;

    public LoginViewModel(LoginRepository repository) {
        this.repository = repository;
    }

    /**
     * Must run before loadSavedUser or storeUser, which use storage without a null check.
     */
    public final void prepareStorage(Context context) {
        storage = context.getSharedPreferences("saved_user", Context.MODE_PRIVATE);
    }

    /**
     * Sets savedUser at once (so call it on the main thread): the remembered user, or null.
     */
    public final void loadSavedUser() {
        String username = storage.getString("username", null);
        // The username key alone decides whether a user is remembered; a missing server or
        // password is read as an empty string.
        savedUser.setValue(username == null ? null
                : new SavedLoggedInUser(storage.getString("server", ""), username, storage.getString("password", "")));
    }

    /**
     * Remembers the user, or forgets the remembered one when user is null.
     */
    public final void storeUser(SavedLoggedInUser user) {
        if (user == null) {
            // clear() removes every key in this preferences file, not only the three written
            // below.
            storage.edit().clear().apply();
            return;
        }
        // apply() writes in the background and returns at once.
        storage.edit().putString("server", user.getServer()).putString("username", user.getUsername())
                .putString("password", user.getPassword()).apply();
    }

    /**
     * The form rules: the server must be an address (a host, an IP address or a URL), user and
     * password must not be empty. Only a typed, wrong address gets an error message.
     */
    public final void loginDataChanged(String server, String username, String password) {
        server = server.trim();
        int serverError = 0;
        if (!server.isEmpty() && !Patterns.WEB_URL.matcher(server).matches() && Uri.parse(server).getHost() == null) {
            serverError = R.string.login_invalid_server;
        }
        // The password is not trimmed, so spaces count as content; the user name is trimmed.
        boolean valid = !server.isEmpty() && serverError == 0 && !username.trim().isEmpty() && !password.isEmpty();
        formState.setValue(new FormState(serverError, valid));
    }

    /**
     * The validity of the login form; serverError is a string resource, 0 for none.
     */
    public static final class FormState {
        public final int serverError;
        public final boolean isDataValid;

        public FormState(int serverError, boolean isDataValid) {
            this.serverError = serverError;
            this.isDataValid = isDataValid;
        }
    }
}
