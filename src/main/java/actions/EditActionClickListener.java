package actions;

import android.view.View;

import androidx.fragment.app.Fragment;

import de.ralnobex.dsupload.ui.actions.action.EditActionFragment;

import dialogs.DialogFactory;

/**
 * Click handler for the edit screen; kind 0 to 2 show help text pairs, 3 toggles the advanced
 * layout, 4 asks before deleting, any other value saves and closes.
 */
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
                android.support.v4.media.session.a_2.K(this.fragment.getContext(), 2131820663, 2131820673);
                return;
            case 1:
                android.support.v4.media.session.a_2.K(this.fragment.getContext(), 2131820661, 2131820672);
                return;
            case 2:
                android.support.v4.media.session.a_2.K(this.fragment.getContext(), 2131820666, 2131820674);
                return;
            case 3:
                EditActionFragment editActionFragment = this.fragment;
                // Reads the switch state after the click has toggled it, so the layout follows the
                // new value.
                editActionFragment.advancedLayout.setVisibility(editActionFragment.copyFromSwitch.isChecked() ? 0 : 8);
                return;
            case 4:
                Fragment confirmFragment = this.fragment;
                // The confirm listener with kind 0 sends the deleteAction result and leaves the
                // screen.
                DialogFactory.createConfirmDialog(confirmFragment.requireContext(), confirmFragment.getString(2131820638), null, new DialogConfirmListener(confirmFragment, 0)).create().show();
                return;
            default:
                this.fragment.saveAndClose();
                return;
        }
    }
}
