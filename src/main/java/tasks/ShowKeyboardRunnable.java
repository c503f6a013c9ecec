package tasks;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows the soft keyboard for a focused field; posted once the dialog holding the field is shown.
 */
public final class ShowKeyboardRunnable implements Runnable {
    public final Context context;
    public final View view;

    public ShowKeyboardRunnable(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    @Override // java.lang.Runnable
    public final void run() {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Posting defers this until the dialog's window is shown. SHOW_IMPLICIT asks for the
        // keyboard without forcing it, so the system may decline.
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
