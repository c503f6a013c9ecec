/*
 * Handles button clicks on the edit-action screen, chosen by kind. Kinds 0 to 2 open help dialogs
 * for the filter, exclude and rename fields. Kind 3 shows or hides the advanced section. Kind 4
 * asks before deleting; confirming runs DialogConfirmListener kind 0, which posts the action under
 * "deleteAction" and leaves the screen. Any other kind saves and closes.
 */
package actions;

import android.view.View;

import androidx.fragment.app.Fragment;

import de.ralnobex.dsupload.R;
import de.ralnobex.dsupload.ui.actions.action.EditActionFragment;

import dialogs.DialogFactory;

public final class EditActionClickListener implements View.OnClickListener {
    public final int kind;
    public final EditActionFragment fragment;

    public EditActionClickListener(EditActionFragment editActionFragment, int kind) {
        this.kind = kind;
        this.fragment = editActionFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int kind = this.kind;
        switch (kind) {
            case 0:
                DialogFactory.showHelpDialog(this.fragment.getContext(), R.string.help_filter_title, R.string.help_filter_text);
                return;
            case 1:
                DialogFactory.showHelpDialog(this.fragment.getContext(), R.string.help_exclude_title, R.string.help_exclude_text);
                return;
            case 2:
                DialogFactory.showHelpDialog(this.fragment.getContext(), R.string.help_rename_title, R.string.help_rename_text);
                return;
            case 3:
                EditActionFragment editActionFragment = this.fragment;
                // Reads the switch at click time. GONE, unlike INVISIBLE, also frees the section's
                // space in the layout.
                editActionFragment.advancedLayout.setVisibility(editActionFragment.advancedSwitch.isChecked() ? View.VISIBLE : View.GONE);
                return;
            case 4:
                Fragment confirmFragment = this.fragment;
                // No second text is passed, so the dialog shows only the delete question.
                DialogFactory.createConfirmDialog(confirmFragment.requireContext(), confirmFragment.getString(R.string.delete_action_confirm), null, new DialogConfirmListener(confirmFragment, 0)).create().show();
                return;
            default:
                this.fragment.saveAndClose();
                return;
        }
    }
}
