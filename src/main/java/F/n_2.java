package F;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows the soft keyboard for a focused field; posted once the dialog holding the field is shown.
 */
public final class n_2 implements Runnable {
    public final Context context;
    public final int mode;
    public final View view;

    public n_2(Context context, int mode, View view) {
        this.context = context;
        this.mode = mode;
        this.view = view;
    }

    @Override // java.lang.Runnable
    public final void run() {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
