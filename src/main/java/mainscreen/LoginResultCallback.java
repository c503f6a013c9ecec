package mainscreen;

import android.widget.Toast;

import async.Callback;

import de.ralnobex.dsupload.R;
import de.ralnobex.dsupload.ui.main.MainActivity;

import main.ActivityCallback;

import model.Account;
import model.ErrorResult;
import model.ListResult;

/**
 * The result of signing in again from the main screen with the stored credentials: the renewed
 * account is published and the server info fetched again.
 */
public final class LoginResultCallback implements Callback {
    public final MainActivity activity;

    public LoginResultCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object obj) {
        MainActivity activity = this.activity;
        if (obj instanceof ListResult) {
            // Published first. The info fetch then reports through ActivityCallback kind 0, which
            // offers another sign-in if the session is still rejected.
            activity.mainViewModel.account.setValue((Account) ((ListResult) obj).value);
            activity.apiClient.fetchInfo().addCallback(new ActivityCallback(activity, 0));
            return;
        }
        Toast.makeText(activity, activity.getString(R.string.login_failed, ((ErrorResult) obj).exception), Toast.LENGTH_LONG).show();
    }
}
