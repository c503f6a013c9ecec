package main;

import actions.DialogConfirmListener;

import android.util.Log;

import androidx.lifecycle.ViewModelProvider;

import async.Callback;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import de.ralnobex.dsupload.R;
import de.ralnobex.dsupload.lib.syno.exception.SynoException;
import de.ralnobex.dsupload.ui.main.MainActivity;

import home.HomeViewModel;

import model.ApiResponse;
import model.ErrorResult;
import model.ListResult;

import syno.filestation.ApiErrorCode;

/**
 * Results for the main activity; kind 0 the server info fetched on resume, any other value the
 * logout when the activity is destroyed.
 */
public final class ActivityCallback implements Callback {
    public final int kind;
    public final MainActivity activity;

    public ActivityCallback(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onResult(Object obj) {
        MainActivity activity = this.activity;
        switch (kind) {
            case 0: {
                if (obj instanceof ListResult) {
                    // ViewModelProvider(activity) yields the activity-scoped instance, the same
                    // one the home screen uses. status is left unchanged here.
                    new ViewModelProvider(activity).get(HomeViewModel.class).serverInfo.setValue((ApiResponse) ((ListResult) obj).value);
                    return;
                }
                Exception error = ((ErrorResult) obj).exception;
                // Only a SynoException carries an API code; other failures get null and are only
                // logged.
                ApiErrorCode code = error instanceof SynoException ? ((SynoException) error).getCode() : null;
                // A session that timed out, was taken over or is unknown to the server can be
                // renewed with the stored credentials (DialogConfirmListener's default kind).
                if ((code == ApiErrorCode.ERROR_106 || code == ApiErrorCode.ERROR_107 || code == ApiErrorCode.ERROR_119) && !activity.isFinishing() && !activity.isDestroyed()) {
                    new MaterialAlertDialogBuilder(activity)
                            .setMessage(R.string.session_expired)
                            .setPositiveButton(R.string.login_again, new DialogConfirmListener(activity, 3))
                            .setNegativeButton(android.R.string.cancel, null)
                            .show();
                    return;
                }
                Log.w("MainActivity", "Server info not available", error);
                return;
            }
            default:
                // Nothing is left to show the outcome on, so a failed logout is only logged.
                if (obj instanceof ErrorResult) {
                    Log.w("MainActivity", "Logout failed", ((ErrorResult) obj).exception);
                }
                return;
        }
    }
}
