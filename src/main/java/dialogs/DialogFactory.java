package dialogs;

import android.content.Context;
import android.content.DialogInterface;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * Builds the app's confirm dialogs.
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
        if (title != null) {
            builder.setTitle(title);
        }
        return builder;
    }
}
