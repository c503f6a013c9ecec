package main;

import androidx.lifecycle.Observer;

import de.ralnobex.dsupload.ui.main.MainActivity;

import model.Account;

import syno.filestation.SynoClient;

/**
 * Keeps the main activity's fields in step with the shared view model; kind 0 the client, any
 * other value the account. After a logout both are null, so the activity does not log out again.
 */
public final class MainObserver implements Observer {
    public final int kind;
    public final MainActivity activity;

    public MainObserver(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object obj) {
        // Any kind other than 0 casts the value to Account.
        switch (kind) {
            case 0:
                // A plain assignment, so null is copied too and the field always mirrors the view
                // model.
                activity.apiClient = (SynoClient) obj;
                return;
            default:
                activity.account = (Account) obj;
                return;
        }
    }
}
