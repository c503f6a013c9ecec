/*
 * Handles clicks that need a target plus one extra object, chosen by kind. Kind 0 opens the given
 * ActivityResultLauncher on the action's source directory. Kind 1 opens the destination-folder
 * picker when a client is signed in. Kind 2 returns the picker's current path to the screen below
 * it and closes the picker. Any other kind enables a button to match a checkbox.
 */
package actions;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.lifecycle.SavedStateHandle;

import androidx.navigation.Navigation;

import de.ralnobex.dsupload.R;
import de.ralnobex.dsupload.data.model.actions.UploadAction;
import de.ralnobex.dsupload.ui.actions.action.EditActionFragment;
import de.ralnobex.dsupload.ui.actions.action.SelectUploadFolderFragment;

import app.nav.args.SelectFromFolderArgs;



import java.io.File;
import java.util.Iterator;

public final class MultiActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    /**
     * An ActivityResultLauncher, ViewGroup, View or CheckBox, matching the kind.
     */
    public final Object extra;

    public MultiActionClickListener(Object obj, int kind, Object obj2) {
        this.kind = kind;
        this.target = obj;
        this.extra = obj2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int kind = this.kind;
        Object extra = this.extra;
        Object target = this.target;
        switch (kind) {
            case 0:
                EditActionFragment editActionFragment = (EditActionFragment) target;
                // Runs before the action is read from the view model, and the launcher gets the
                // directory stored there rather than the input text.
                editActionFragment.applyToAction();
                Uri fromFile = Uri.fromFile(new File(((UploadAction) editActionFragment.viewModel.viewModelData.getValue()).getCopyFromDir()));
                ((ActivityResultLauncher) extra).launch(fromFile);
                return;
            case 1:
                EditActionFragment editActionFragment2 = (EditActionFragment) target;
                // A null client means no account is signed in. The click then only shows a toast
                // and leaves the action untouched.
                if (editActionFragment2.pathViewModel.client.getValue() == null) {
                    Toast.makeText(editActionFragment2.getContext(), R.string.not_signed_in, Toast.LENGTH_SHORT).show();
                    return;
                }
                editActionFragment2.applyToAction();
                // The picker starts from the destination text as currently typed.
                String copyToDir = editActionFragment2.copyToInput.getText().toString();
                SelectFromFolderArgs directions = new SelectFromFolderArgs(copyToDir);
                Navigation.findNavController((ViewGroup) extra).navigate(directions);
                return;
            case 2:
                SelectUploadFolderFragment selectUploadFolderFragment = (SelectUploadFolderFragment) target;
                selectUploadFolderFragment.getClass();
                View anchor = (View) extra;
                // Hand the chosen path to the previous back stack entry, the screen that opened the picker.
                Navigation.findNavController(anchor).getPreviousBackStackEntry().getSavedStateHandle().set("pathSelected", selectUploadFolderFragment.folderViewModel.path.getValue());
                // The value is stored before popping, so it is waiting in the saved state when the
                // previous screen resumes.
                Navigation.findNavController(anchor).popBackStack();
                return;
            default:
                ((Button) target).setEnabled(((CheckBox) extra).isChecked());
                return;
        }
    }
}
