package login;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import de.ralnobex.dsupload.ui.login.LoginActivity;

/**
 * "Done" on the password field signs in, as the login button would when the form is valid.
 */
public final class LoginEditorActionListener implements TextView.OnEditorActionListener {
    public final LoginActivity activity;

    public LoginEditorActionListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // The button check keeps the keyboard from signing in with a form the rules reject.
        // Returning false leaves every other action to the default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE && activity.loginButton.isEnabled()) {
            activity.login();
            return true;
        }
        return false;
    }
}
