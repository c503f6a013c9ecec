/*
 * Thin static wrappers over platform calls for job constraints, notification channel badges and
 * broadcast receiver registration. Every call used needs API 26 or later, so none may run on older
 * releases.
 */
package syno.filestation;

import android.app.NotificationChannel;
import android.app.job.JobInfo;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import android.content.BroadcastReceiver;

public abstract class ReceiverUtils {
    public static void setStorageNotLowRequired(JobInfo.Builder builder, boolean z) {
        builder.setRequiresStorageNotLow(z);
    }

    public static void registerStatusReceiver(Context context, receivers.AppReceiver receiver, IntentFilter intentFilter) {
        // Flag 4 is Context.RECEIVER_NOT_EXPORTED, so the receiver gets no broadcasts from other
        // apps. The four register helpers differ only in name and receiver parameter type.
        context.registerReceiver(receiver, intentFilter, 4);
    }

    public static void registerReceiverRaw(Context context, receivers.AppReceiver receiver, IntentFilter intentFilter) {
        context.registerReceiver(receiver, intentFilter, 4);
    }

    public static Intent getStickyIntent(Context context, IntentFilter intentFilter) {
        // With a null receiver nothing is registered; the call only returns the current sticky
        // Intent matching the filter, or null when none exists.
        return context.registerReceiver(null, intentFilter, 4);
    }

    public static void disableBadge(NotificationChannel notificationChannel) {
        notificationChannel.setShowBadge(false);
    }

    public static void setBatteryNotLowRequired(JobInfo.Builder builder, boolean z) {
        builder.setRequiresBatteryNotLow(z);
    }

    public static void registerDynamicReceiver(Context context, receivers.AppReceiver receiver, IntentFilter intentFilter) {
        context.registerReceiver(receiver, intentFilter, 4);
    }

    public static void registerEventReceiver(Context context, BroadcastReceiver receiver, IntentFilter intentFilter) {
        context.registerReceiver(receiver, intentFilter, 4);
    }
}
