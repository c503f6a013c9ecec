/*
 * Copies LiveData values into the edit-action form. When an UploadAction arrives, every widget is
 * filled from it first. Only then is the file-name preview refreshed and the advanced section's
 * state decided, so both see the loaded values. The other branches write a single string into the
 * rename preview or the destination input.
 */
package actions;

import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;

import de.ralnobex.dsupload.R;
import de.ralnobex.dsupload.data.model.actions.UploadAction;
import de.ralnobex.dsupload.data.model.actions.UploadActionConstants;
import de.ralnobex.dsupload.ui.actions.action.EditActionFragment;

/**
 * Observer shared by several edit-screen bindings; kind picks the branch: 0 fills the form from an
 * UploadAction, 1 shows the rename preview, any other value sets the upload target.
 */
public final class EditActionObserver implements Observer {
    public final int kind;
    public final EditActionFragment fragment;

    public EditActionObserver(EditActionFragment editActionFragment, int kind) {
        this.kind = kind;
        this.fragment = editActionFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        boolean hasAdvancedOptions;
        int kind = this.kind;
        EditActionFragment editActionFragment = this.fragment;
        switch (kind) {
            case 0:
                UploadAction uploadAction = (UploadAction) obj;
                editActionFragment.enabledSwitch.setChecked(uploadAction.isEnabled());
                editActionFragment.nameInput.setText(uploadAction.getName());
                editActionFragment.copyFromInput.setText(uploadAction.getCopyFromDir());
                editActionFragment.copyToInput.setText(uploadAction.getCopyToDir());
                editActionFragment.copyFromFilesInput.setText(uploadAction.getCopyFromFilesFilter());
                editActionFragment.copyFromExcludeInput.setText(uploadAction.getCopyFromFilesExcludeFilter());
                editActionFragment.renameRegexInput.setText(uploadAction.getRenameToRegex());
                editActionFragment.overwriteCheckBox.setChecked(uploadAction.shouldOverwrite());
                editActionFragment.checkHashCheckBox.setChecked(uploadAction.shouldCheckHash());
                editActionFragment.deleteSourceCheckBox.setChecked(uploadAction.shouldDeleteSourceFiles());
                editActionFragment.deleteAfterCheckBox.setChecked(uploadAction.shouldDeleteSourceFilesAfter());
                // The amount is shown as plain decimal text, for example 7 becomes "7".
                editActionFragment.deleteAfterAmountInput.setText(String.valueOf(uploadAction.getDeleteSourceFileTimeAmount()));
                // The stored unit is an index into POSSIBLE_TIME_UNIT_NAMES and must lie within
                // that array.
                editActionFragment.timeUnitInput.setText(UploadActionConstants.POSSIBLE_TIME_UNIT_NAMES[uploadAction.getDeleteSourceFileTimeUnit()]);
                editActionFragment.recursiveCheckBox.setChecked(uploadAction.isRecursive());
                // Runs after all inputs hold the loaded values.
                editActionFragment.updateFileName();
                // The file filter, rename pattern, overwrite, delete-source and recursive settings
                // count as advanced; the exclude filter, hash check and delete-after do not.
                // Example: an action with only the hash check set counts as having none, so the
                // section is hidden and the switch turned off.
                if (!(editActionFragment.copyFromFilesInput.getText().length() > 0) && !(editActionFragment.renameRegexInput.getText().length() > 0) && !editActionFragment.overwriteCheckBox.isChecked() && !editActionFragment.deleteSourceCheckBox.isChecked() && !editActionFragment.recursiveCheckBox.isChecked()) {
                    hasAdvancedOptions = false;
                } else {
                    hasAdvancedOptions = true;
                }
                // The section is only ever hidden here. When options exist, its current visibility
                // is left as it is.
                if (!hasAdvancedOptions) {
                    editActionFragment.advancedLayout.setVisibility(View.GONE);
                }
                // setChecked raises no click event, so click listeners on the switch do not run
                // from here.
                editActionFragment.advancedSwitch.setChecked(hasAdvancedOptions);
                return;
            case 1:
                String str = (String) obj;
                editActionFragment.binding.renamePreviewText.setText(editActionFragment.getString(R.string.rename_preview, str));
                // Hidden for a null or empty preview, so the formatted text with an empty argument is
                // never shown.
                editActionFragment.binding.renamePreviewText.setVisibility(!TextUtils.isEmpty(str) ? View.VISIBLE : View.GONE);
                return;
            default:
                // The value must be a String path; it replaces the destination text.
                editActionFragment.copyToInput.setText((String) obj);
                return;
        }
    }
}
