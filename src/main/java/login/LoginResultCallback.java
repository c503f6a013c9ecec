package login;

import async.Callback;

import de.ralnobex.dsupload.data.model.SavedLoggedInUser;

import model.ApiResult;
import model.ListResult;

/**
 * Receives the sign-in result: on success remembers the user or forgets the remembered one, as the
 * "remember me" box said, then publishes the result to the view model.
 */
public final class LoginResultCallback implements Callback {
    public final LoginViewModel model;
    public final boolean remember;
    public final String server;
    public final String user;
    public final String password;

    public LoginResultCallback(LoginViewModel model, boolean remember, String server, String user, String password) {
        this.model = model;
        this.remember = remember;
        this.server = server;
        this.user = user;
        this.password = password;
    }

    @Override
    public final void onResult(Object result) {
        // Only a success touches storage, so a failed sign-in keeps whatever was remembered
        // before.
        if (result instanceof ListResult) {
            // With remember off, a successful sign-in erases any user remembered earlier.
            model.storeUser(remember ? new SavedLoggedInUser(server, user, password) : null);
        }
        // Posted, since the future may be completed off the main thread.
        model.loginResult.postValue((ApiResult) result);
    }
}
