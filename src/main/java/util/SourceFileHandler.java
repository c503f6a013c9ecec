package util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.NotificationCompat;

import java.io.File;

/**
 * App-wide upload state kept outside the screens: the application context and notification
 * manager (set at app start), the progress notification's builder (set when a run starts), the
 * deletion of uploaded source files and the running totals of all runs.
 */
public final class SourceFileHandler {
    public static Context context;
    public static NotificationManagerCompat notificationHelper;
    public static NotificationCompat.Builder progressBuilder;

    /**
     * Deletes the file once it is at least the given number of seconds old (by its modification
     * time); returns whether it was deleted.
     */
    public static boolean deleteSourceFile(String path, int seconds) {
        File file = new File(path);
        // A file that does not exist has lastModified 0, so its age counts from the epoch. Its
        // delete then fails and the method returns false.
        long ageSeconds = (System.currentTimeMillis() - file.lastModified()) / 1000;
        // Too young a file is never touched. For example, with seconds = 86400, a file modified
        // 82800 s ago stays.
        return ageSeconds >= seconds && file.delete();
    }

    /**
     * Adds a finished run's succeeded and failed task counts to the totals kept in the app's
     * private preferences "stats" (keys "tasks_succeeded", "tasks_failed").
     */
    public static synchronized void updateStats(int succeeded, int failed) {
        // synchronized makes each read-add-write of both totals happen as one step, so concurrent
        // callers cannot each add to the same old total. context must have been set beforehand.
        SharedPreferences stats = context.getSharedPreferences("stats", Context.MODE_PRIVATE);
        stats.edit()
                .putInt("tasks_succeeded", stats.getInt("tasks_succeeded", 0) + succeeded)
                .putInt("tasks_failed", stats.getInt("tasks_failed", 0) + failed)
                .apply();
    }
}
