/*
 * Splits the rename-pattern input into placeholder tokens for auto-completion and wraps a chosen
 * suggestion in braces. A token runs from just after the nearest '{' or '/' before the cursor up
 * to the next '}' or the end of the text. terminateToken looks one character before the token
 * start to see whether the user already typed '{'. If so, it appends only '}'; otherwise it
 * supplies both braces.
 */
package actions;

import android.util.Log;
import android.widget.MultiAutoCompleteTextView;

import de.ralnobex.dsupload.ui.actions.action.EditActionFragment;

public final class ActionTokenizer implements MultiAutoCompleteTextView.Tokenizer {
    public final EditActionFragment fragment;

    public ActionTokenizer(EditActionFragment editActionFragment) {
        this.fragment = editActionFragment;
    }

    /**
     * Scans forward from i and returns the index of the first '}', or the text length if there is
     * none.
     */
    public final int findTokenEnd(CharSequence charSequence, int i) {
        int length = charSequence.length();
        while (i < length) {
            if (charSequence.charAt(i) == '}') {
                return i;
            }
            i++;
        }
        return length;
    }

    /**
     * Scans backward and stops with i just after a '{' or '/'. If neither is found, it returns 0.
     */
    public final int findTokenStart(CharSequence charSequence, int i) {
        while (i > 0) {
            int previous = i - 1;
            if (charSequence.charAt(previous) == '{' || charSequence.charAt(previous) == '/') {
                break;
            }
            i = previous;
        }
        return i;
    }

    public final CharSequence terminateToken(CharSequence charSequence) {
        EditActionFragment editActionFragment = this.fragment;
        int selectionStart = editActionFragment.renameRegexInput.getSelectionStart();
        // Takes the text from one character before the token start up to the cursor. Math.max
        // keeps the start at 0 when the token begins the text. Example: in "a/{Da" with the cursor
        // at 5 the token starts at 3, so this yields "{Da". In "a/Da" with the cursor at 4 it
        // yields "/Da".
        String existingToken = editActionFragment.renameRegexInput.getText().subSequence(Math.max(findTokenStart(editActionFragment.renameRegexInput.getText(), selectionStart) - 1, 0), selectionStart).toString();
        Log.d("EditActionFragment", "text: " + ((Object) charSequence));
        Log.d("EditActionFragment", "existingToken: " + existingToken);
        // Continuing the example, "Date" becomes "Date}" after "{Da", and "{Date}" after "/Da".
        if (!existingToken.startsWith("{")) {
            StringBuilder sb = new StringBuilder("{");
            sb.append((Object) charSequence);
            sb.append("}");
            return sb.toString();
        }
        return ((Object) charSequence) + "}";
    }
}
