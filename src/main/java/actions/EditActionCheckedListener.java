/*
 * Keeps the delete-source options of the edit screen consistent and forwards chip toggles. Kinds 0
 * and 1 listen on the delete-source and delete-after checkboxes. Together they keep the amount and
 * unit fields enabled only while both boxes are checked. Any other kind passes the change to the
 * listener a Chip holds in a private field.
 */
package actions;

import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;

import de.ralnobex.dsupload.ui.actions.action.EditActionFragment;

public final class EditActionCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    /**
     * An EditActionFragment for kinds 0 and 1, a Chip otherwise.
     */
    public final Object target;

    public EditActionCheckedListener(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        int kind = this.kind;
        Object obj = this.target;
        switch (kind) {
            case 0:
                EditActionFragment editActionFragment = (EditActionFragment) obj;
                // Kind 0 is the delete-source box. The delete-after box is only enabled or
                // disabled here, and its checked state is kept.
                editActionFragment.deleteAfterCheckBox.setEnabled(z);
                boolean isChecked = editActionFragment.deleteAfterCheckBox.isChecked();
                // Example: source checked and delete-after unchecked leaves both fields disabled.
                // Checking delete-after then enables them through kind 1.
                editActionFragment.binding.deleteAfterAmountLayout.setEnabled(z && isChecked);
                editActionFragment.binding.deleteAfterUnitLayout.setEnabled(z && isChecked);
                return;
            case 1:
                EditActionFragment editActionFragment2 = (EditActionFragment) obj;
                // Kind 1 is the delete-after box, so z is its new state and the source state is
                // read from the other box.
                boolean isChecked2 = editActionFragment2.deleteSourceCheckBox.isChecked();
                editActionFragment2.binding.deleteAfterAmountLayout.setEnabled(isChecked2 && z);
                editActionFragment2.binding.deleteAfterUnitLayout.setEnabled(isChecked2 && z);
                return;
            default:
                Chip chip = (Chip) obj;
                CompoundButton.OnCheckedChangeListener onCheckedChangeListener = null;
                try {
                    // The Chip keeps this listener in a private field.
                    java.lang.reflect.Field internal = Chip.class.getDeclaredField("onCheckedChangeListenerInternal");
                    internal.setAccessible(true);
                    onCheckedChangeListener = (CompoundButton.OnCheckedChangeListener) internal.get(chip);
                } catch (ReflectiveOperationException ignored) {
                }
                if (onCheckedChangeListener != null) {
                    // Forwards the original button and state unchanged.
                    onCheckedChangeListener.onCheckedChanged(compoundButton, z);
                    return;
                }
                return;
        }
    }
}
