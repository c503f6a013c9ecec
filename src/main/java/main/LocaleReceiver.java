package main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.ralnobex.dsupload.data.model.actions.UploadActionConstants;

/**
 * Broadcast receiver; kind 0 re-reads the time-unit names when the locale changes.
 */
public final class LocaleReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object target;

    public LocaleReceiver(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Kind 0, the only one registered: the time-unit names follow the new locale.
        UploadActionConstants.init(context.getApplicationContext());
    }
}
