package login;

import android.text.Editable;
import android.text.TextWatcher;

import de.ralnobex.dsupload.ui.login.LoginActivity;

/**
 * Watches the login form; kind 0 checks the whole form on every change, any other value (on the
 * server field) points the client at the typed server.
 */
public final class LoginTextWatcher implements TextWatcher {
    public final int kind;
    public final LoginActivity activity;

    public LoginTextWatcher(LoginActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        LoginActivity activity = this.activity;
        switch (kind) {
            case 0:
                // All three fields are read fresh each time, so the same watcher can sit on every
                // field.
                activity.viewModel.loginDataChanged(activity.serverInput.getText().toString(),
                        activity.userInput.getText().toString(), activity.passwordInput.getText().toString());
                return;
            default:
                // The login request is built on the client's base URL, so it follows the field.
                activity.viewModel.repository.source.client.setBaseUrl(editable.toString().trim());
                return;
        }
    }
}
