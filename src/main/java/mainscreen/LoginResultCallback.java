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
 * The result of signing in again from the main screen with the stored credentials (kind 2, the
 * only one used): the renewed account is published and the server info fetched again.
 */
public final class LoginResultCallback implements Callback {
    public final int kind;
    public final MainActivity activity;

    public LoginResultCallback(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onResult(Object obj) {
        MainActivity activity = this.activity;
        if (obj instanceof ListResult) {
            activity.mainViewModel.account.setValue((Account) ((ListResult) obj).value);
            activity.apiClient.fetchInfo().addCallback(new ActivityCallback(activity, 0));
            return;
        }
        Toast.makeText(activity, activity.getString(R.string.login_failed, ((ErrorResult) obj).exception), Toast.LENGTH_LONG).show();
    }
}
