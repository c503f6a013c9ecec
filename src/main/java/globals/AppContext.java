package globals;

import android.content.Context;

import holders.ActivityHolder;

/**
 * Lets code outside an activity reach the application context and the main activity; set by the
 * main activity.
 */
public final class AppContext {
    /**
     * Both are null until the main activity sets them.
     */
    public static Context context;
    public static ActivityHolder activityHolder;

    private AppContext() {
    }
}
