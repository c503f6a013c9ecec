/*
 * Updates views when LiveData changes, in two ways chosen by kind. Kind 0 watches the folder
 * picker's path: an absolute path is shown and the folder list reloaded, and anything else is
 * reset to "/". Any other kind watches the selected account and switches the home screen between
 * its signed-in and not-signed-in views.
 */
package actions;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import de.ralnobex.dsupload.R;
import de.ralnobex.dsupload.ui.actions.action.SelectUploadFolderFragment;
import de.ralnobex.dsupload.ui.home.HomeFragment;

import model.Account;

public final class UploadFolderObserver implements Observer {
    public final int kind;
    public final Fragment fragment;
    /**
     * The path label for kind 0, the account status label otherwise.
     */
    public final TextView textView;

    public UploadFolderObserver(Fragment fragment, TextView textView, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.textView = textView;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        int kind = this.kind;
        TextView textView = this.textView;
        Fragment fragment = this.fragment;
        switch (kind) {
            case 0:
                String str = (String) obj;
                SelectUploadFolderFragment selectUploadFolderFragment = (SelectUploadFolderFragment) fragment;
                // Example: a null path or "photos" calls setPath("/"). setValue notifies this
                // observer again, and the second call shows "/" and loads the root folders.
                if (str != null && str.startsWith("/")) {
                    textView.setText(str);
                    selectUploadFolderFragment.loadFolders();
                    return;
                }
                selectUploadFolderFragment.folderViewModel.setPath("/");
                return;
            default:
                Account account = (Account) obj;
                HomeFragment homeFragment = (HomeFragment) fragment;
                homeFragment.getClass();
                // The label is made visible on both outcomes; only its text and the two buttons
                // differ.
                textView.setVisibility(View.VISIBLE);
                if (account == null) {
                    textView.setText(homeFragment.getString(R.string.not_signed_in));
                    homeFragment.binding.selectedAccountButton.setVisibility(View.GONE);
                    homeFragment.binding.noAccountButton.setVisibility(View.VISIBLE);
                    return;
                }
                textView.setText(homeFragment.getString(R.string.signed_in_as, account.name));
                homeFragment.binding.selectedAccountButton.setVisibility(View.VISIBLE);
                homeFragment.binding.noAccountButton.setVisibility(View.GONE);
                return;
        }
    }
}
