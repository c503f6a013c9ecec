/*
 * Holds every view of the edit-action screen in a final field, set once by the constructor. These
 * cover the name and folder inputs, the include and exclude filters, the rename pattern and its
 * preview, the delete-after settings, the switches and the buttons. The screen works through these
 * fields instead of looking views up again.
 */
package databinding;

import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.ralnobex.dsupload.util.ui.MultiAutoCompleteTextViewAlwaysEnoughToFilter;

/**
 * View binding of the edit-action screen; the constructor takes the views in the order the
 * fragment looks them up.
 */
public final class EditActionBinding {
    public final ScrollView root;
    /**
     * This is an AutoCompleteTextView and not a text field, so it can offer an adapter's entries
     * as a drop-down. The other delete-after input is a plain edit text.
     */
    public final AutoCompleteTextView timeUnitInput;
    public final MaterialButton copyFromButton;
    public final MaterialButton copyToButton;
    public final MaterialCheckBox checkHashCheckBox;
    public final MaterialCheckBox deleteSourceCheckBox;
    public final MaterialCheckBox deleteAfterCheckBox;
    public final MaterialCheckBox overwriteCheckBox;
    public final MaterialCheckBox recursiveCheckBox;
    public final MaterialButton deleteButton;
    /**
     * There are three help buttons, one for each field whose syntax needs explaining.
     * DialogFactory.showHelpDialog shows a title and a message with only an OK button.
     */
    public final ImageButton helpExcludeButton;
    public final ImageButton helpFilterButton;
    public final ImageButton helpRenameButton;
    public final LinearLayout advancedLayout;
    /**
     * This field accepts several comma-separated entries, the form ActionUtils.findFiles splits
     * on. It keeps the widget's default threshold, so suggestions wait until characters are typed.
     */
    public final MultiAutoCompleteTextView copyFromFilesInput;
    /**
     * This is the only field of the always-enough-to-filter type. Placeholder suggestions can
     * therefore appear as soon as a token begins, while it is still empty.
     */
    public final MultiAutoCompleteTextViewAlwaysEnoughToFilter renameRegexInput;
    public final MaterialButton saveButton;
    public final SwitchMaterial advancedSwitch;
    public final SwitchMaterial enabledSwitch;
    /**
     * The layouts are kept apart from their inputs because a TextInputLayout, not its edit text,
     * shows the hint and any error text.
     */
    public final TextInputLayout deleteAfterAmountLayout;
    public final TextInputLayout deleteAfterUnitLayout;
    public final TextInputEditText nameInput;
    public final TextInputEditText copyFromInput;
    public final TextInputEditText copyToInput;
    public final TextInputEditText deleteAfterAmountInput;
    /**
     * This is a plain edit text, so the exclude filter gets no completion, unlike
     * copyFromFilesInput.
     */
    public final TextInputEditText copyFromExcludeInput;
    /**
     * This is a TextView and not an input, so it only displays text and the user cannot edit it.
     */
    public final TextView renamePreviewText;

    /**
     * Many arguments share a type: four MaterialButtons, five check boxes, five
     * TextInputEditTexts, three ImageButtons, two switches and two layouts. Swapping two of the
     * same type compiles but binds the wrong view, so keep this order in step with the callers.
     */
    public EditActionBinding(ScrollView root, AutoCompleteTextView timeUnitInput, MaterialButton copyFromButton,
            MaterialButton copyToButton, MaterialCheckBox checkHashCheckBox, MaterialCheckBox deleteSourceCheckBox,
            MaterialCheckBox deleteAfterCheckBox, MaterialCheckBox overwriteCheckBox, MaterialCheckBox recursiveCheckBox,
            MaterialButton deleteButton, ImageButton helpExcludeButton, ImageButton helpFilterButton, ImageButton helpRenameButton,
            LinearLayout advancedLayout, MultiAutoCompleteTextView copyFromFilesInput,
            MultiAutoCompleteTextViewAlwaysEnoughToFilter renameRegexInput, MaterialButton saveButton,
            SwitchMaterial advancedSwitch, SwitchMaterial enabledSwitch, TextInputLayout deleteAfterAmountLayout,
            TextInputLayout deleteAfterUnitLayout, TextInputEditText nameInput, TextInputEditText copyFromInput,
            TextInputEditText copyToInput, TextInputEditText deleteAfterAmountInput,
            TextInputEditText copyFromExcludeInput, TextView renamePreviewText) {
        this.root = root;
        this.timeUnitInput = timeUnitInput;
        this.copyFromButton = copyFromButton;
        this.copyToButton = copyToButton;
        this.checkHashCheckBox = checkHashCheckBox;
        this.deleteSourceCheckBox = deleteSourceCheckBox;
        this.deleteAfterCheckBox = deleteAfterCheckBox;
        this.overwriteCheckBox = overwriteCheckBox;
        this.recursiveCheckBox = recursiveCheckBox;
        this.deleteButton = deleteButton;
        this.helpExcludeButton = helpExcludeButton;
        this.helpFilterButton = helpFilterButton;
        this.helpRenameButton = helpRenameButton;
        this.advancedLayout = advancedLayout;
        this.copyFromFilesInput = copyFromFilesInput;
        this.renameRegexInput = renameRegexInput;
        this.saveButton = saveButton;
        this.advancedSwitch = advancedSwitch;
        this.enabledSwitch = enabledSwitch;
        this.deleteAfterAmountLayout = deleteAfterAmountLayout;
        this.deleteAfterUnitLayout = deleteAfterUnitLayout;
        this.nameInput = nameInput;
        this.copyFromInput = copyFromInput;
        this.copyToInput = copyToInput;
        this.deleteAfterAmountInput = deleteAfterAmountInput;
        this.copyFromExcludeInput = copyFromExcludeInput;
        this.renamePreviewText = renamePreviewText;
    }
}
