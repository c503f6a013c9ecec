package main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.ralnobex.dsupload.data.model.actions.UploadActionConstants;

/**
 * Re-reads the time-unit names when the locale changes, so they follow the new locale.
 */
public final class LocaleReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // The application context is passed so nothing keeps the broadcast's short-lived context.
        UploadActionConstants.init(context.getApplicationContext());
    }
}
