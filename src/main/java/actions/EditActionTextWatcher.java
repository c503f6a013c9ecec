/*
 * Reacts to text edits on the edit-action screen, chosen by kind. Kind 0 refreshes the file-name
 * preview. Kind 1 re-highlights the rename pattern: it removes every bold and colour span, then
 * bolds each PLACEHOLDER_PATTERN match and colours those starting with "{Input:". Any other kind
 * reduces a numeric field to at most five digits, writing back only when the text changed.
 */
package actions;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.EditText;

import de.ralnobex.dsupload.R;
import de.ralnobex.dsupload.ui.actions.action.EditActionFragment;

import app.upload.synology.ActionUtils;

import widgets.SimpleTextWatcher;

import java.util.regex.Matcher;

public final class EditActionTextWatcher extends SimpleTextWatcher {
    public final int kind;
    /**
     * An EditActionFragment for kinds 0 and 1, the EditText being filtered otherwise.
     */
    public final Object target;

    public EditActionTextWatcher(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        int kind = this.kind;
        Object obj = this.target;
        switch (kind) {
            case 0:
                EditActionFragment editActionFragment = (EditActionFragment) obj;
                editActionFragment.updateFileName();
                return;
            case 1:
                String text = editable.toString();
                // Removes every StyleSpan and ForegroundColorSpan in the text, so the marks always
                // match the current placeholders.
                for (Object span : editable.getSpans(0, text.length(), StyleSpan.class)) {
                    editable.removeSpan(span);
                }
                for (Object span : editable.getSpans(0, text.length(), ForegroundColorSpan.class)) {
                    editable.removeSpan(span);
                }
                // Span changes leave the characters untouched, so match offsets from this snapshot
                // stay valid for setSpan.
                Matcher matcher = ActionUtils.PLACEHOLDER_PATTERN.matcher(text);
                while (matcher.find()) {
                    final int start = matcher.start();
                    final int end = matcher.end();
                    // Every change sets the spans anew, so how they grow with typed text does not matter.
                    editable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    if (matcher.group().startsWith("{Input:")) {
                        editable.setSpan(new ForegroundColorSpan(((EditActionFragment) obj).getContext().getColor(R.color.input_placeholder)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
                return;
            default:
                EditText editText = (EditText) obj;
                // Keep only digits, at most five of them.
                String digits = editText.getText().toString().replaceAll("\\D+", "");
                if (digits.length() > 5) {
                    // Six or more digits keep the last five, e.g. "123456" becomes "23456", so
                    // newly typed digits win over the oldest.
                    digits = digits.substring(digits.length() - 5);
                }
                // Writing back only on a difference ends the loop: setText calls this watcher
                // again, and the second pass finds the text equal and stops.
                if (!editText.getText().toString().equals(digits)) {
                    final int selectionStart = editText.getSelectionStart();
                    editText.setText(digits);
                    // The cursor is kept but clamped to the new length. For example, "12a3" with
                    // the cursor at 4 becomes "123" with the cursor at 3.
                    editText.setSelection(Math.min(digits.length(), selectionStart));
                    return;
                }
                return;
        }
    }
}
