package dialogs;

import android.content.Context;
import android.content.DialogInterface;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * Builds the app's confirm and help dialogs.
 */
public final class DialogFactory {
    /**
     * A dialog with the message, an optional title, OK (runs the listener) and Cancel (only
     * closes). The caller creates and shows it.
     */
    public static MaterialAlertDialogBuilder createConfirmDialog(Context context, CharSequence message, CharSequence title,
            DialogInterface.OnClickListener listener) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
        builder.setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, null);
        // Without a title the dialog shows just the message, with no empty title area.
        if (title != null) {
            builder.setTitle(title);
        }
        return builder;
    }

    /**
     * Shows a help text with its title and an OK button that closes it.
     */
    public static void showHelpDialog(Context context, int titleId, int messageId) {
        // show() creates and shows the dialog at once. The OK button's null listener only closes
        // it.
        new MaterialAlertDialogBuilder(context)
                .setTitle(titleId)
                .setMessage(messageId)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
