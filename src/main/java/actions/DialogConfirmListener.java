/*
 * Runs the positive-button action of a confirmation dialog, chosen by kind. Kind 0 deletes the
 * action being edited by posting it as a fragment result and leaving the screen. Kind 1 creates a
 * folder named in the dialog under the picker's current path, and FolderListCallback kind 1
 * handles the reply. Kind 2 clears the home screen state. Any other kind reloads the saved user:
 * it either restarts at the login screen or signs in again with the stored credentials.
 */
package actions;

import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import syno.filestation.FolderListRequest;
import syno.filestation.SynoClient;

import de.ralnobex.dsupload.R;
import de.ralnobex.dsupload.data.model.SavedLoggedInUser;
import de.ralnobex.dsupload.data.model.actions.UploadAction;
import de.ralnobex.dsupload.ui.actions.action.EditActionFragment;
import de.ralnobex.dsupload.ui.actions.action.SelectUploadFolderFragment;
import de.ralnobex.dsupload.ui.home.HomeFragment;
import de.ralnobex.dsupload.ui.login.LoginActivity;
import de.ralnobex.dsupload.ui.main.MainActivity;

import factory.ViewModelFactory;

import login.LoginViewModel;

import mainscreen.LoginResultCallback;

import androidx.navigation.Navigation;

import androidx.lifecycle.ViewModelProvider;

public final class DialogConfirmListener implements DialogInterface.OnClickListener {
    public final int kind;
    /**
     * An EditActionFragment, SelectUploadFolderFragment, HomeFragment or MainActivity, matching
     * the kind.
     */
    public final Object target;

    public DialogConfirmListener(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        int kind = this.kind;
        Object obj = this.target;
        switch (kind) {
            case 0:
                EditActionFragment editActionFragment = (EditActionFragment) obj;
                editActionFragment.getClass();
                Bundle bundle = new Bundle();
                // The action under "action" is delivered to whichever listener registered for
                // "deleteAction" on the parent fragment manager.
                bundle.putParcelable("action", (UploadAction) editActionFragment.viewModel.viewModelData.getValue());
                // The result is set before the back stack is popped, while this fragment is still
                // attached to its parent manager.
                editActionFragment.getParentFragmentManager().setFragmentResult("deleteAction", bundle);
                Navigation.findNavController(editActionFragment.requireView()).popBackStack();
                return;
            case 1:
                SelectUploadFolderFragment selectUploadFolderFragment = (SelectUploadFolderFragment) obj;
                selectUploadFolderFragment.getClass();
                // The dialog must be an AlertDialog whose layout contains
                // create_folder_name_input, or this lookup fails.
                String folderName = ((TextView) ((AlertDialog) dialogInterface).findViewById(R.id.create_folder_name_input)).getText().toString();
                // An empty name does nothing, and the dialog simply closes.
                if (folderName != null && !folderName.isEmpty()) {
                    String str = (String) selectUploadFolderFragment.folderViewModel.path.getValue();
                    // Built only for the toast. For example, path "/home" and name "trips" show
                    // "/home/trips".
                    String newPath = str + "/" + folderName;
                    Toast.makeText(selectUploadFolderFragment.getContext(), selectUploadFolderFragment.getString(R.string.creating_folder, newPath), Toast.LENGTH_SHORT).show();
                    SynoClient synoClient = selectUploadFolderFragment.apiClient;
                    synoClient.getClass();
                    // The parent path and the new name go to the request separately. On success,
                    // FolderListCallback kind 1 reloads and sorts the list; on failure it shows
                    // the error.
                    synoClient.executeAction(new FolderListRequest(synoClient, str, folderName, 1)).addCallback(new FolderListCallback(selectUploadFolderFragment, 1));
                    return;
                }
                return;
            case 2:
                ((HomeFragment) obj).clearState();
                return;
            default:
                MainActivity mainActivity = (MainActivity) obj;
                mainActivity.getClass();
                // Scoped to the activity, so repeated calls return the same LoginViewModel while
                // MainActivity lives.
                LoginViewModel loginViewModel = new ViewModelProvider(mainActivity, new ViewModelFactory(mainActivity, 4)).get(LoginViewModel.class);
                loginViewModel.prepareStorage(mainActivity);
                loginViewModel.loadSavedUser();
                // Read directly after loadSavedUser returns, so this branch relies on the saved
                // user being set by then.
                SavedLoggedInUser savedLoggedInUser = (SavedLoggedInUser) loginViewModel.savedUser.getValue();
                if (savedLoggedInUser == null) {
                    Intent intent = new Intent(mainActivity.getApplicationContext(), LoginActivity.class);
                    // NEW_TASK with CLEAR_TASK makes the login screen the only activity in a fresh
                    // task, so Back cannot return to MainActivity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    mainActivity.startActivity(intent, ActivityOptions.makeCustomAnimation(mainActivity, 0, 2130772016).toBundle());
                    return;
                }
                SynoClient synoClient2 = mainActivity.apiClient;
                String username = savedLoggedInUser.getUsername();
                String password = savedLoggedInUser.getPassword();
                synoClient2.getClass();
                // Logs in again with the stored credentials; LoginResultCallback handles
                // the outcome.
                synoClient2.executeAction(new FolderListRequest(synoClient2, username, password, 2)).addCallback(new LoginResultCallback(mainActivity));
                return;
        }
    }
}
