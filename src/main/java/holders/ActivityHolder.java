package holders;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Holds an activity weakly, so a static reference does not keep a destroyed activity alive.
 */
public final class ActivityHolder {
    public final WeakReference<Activity> activity;

    public ActivityHolder(Activity activity) {
        // activity.get() returns null once the activity has been collected.
        this.activity = new WeakReference<>(activity);
    }
}
