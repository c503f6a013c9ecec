package android.support.v4.media.session;

import android.content.Context;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * Holds the help dialog of the edit screen.
 */
public final class a_2 {
    /**
     * Shows a help text with its title and an OK button that closes it.
     */
    public static void K(Context context, int titleId, int messageId) {
        new MaterialAlertDialogBuilder(context)
                .setTitle(titleId)
                .setMessage(messageId)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
