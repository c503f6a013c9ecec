/*
 * Pushes the current upload run's counters into the tasks screen's progress display, and does
 * nothing while no tasks fragment is set.
 */
package app.upload.synology;

import de.ralnobex.dsupload.ui.tasks.TasksFragment;

public final class NotifyTasksRunnable implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        TasksFragment tasksFragment = UploadManager.tasksFragment;
        if (tasksFragment != null) {
            tasksFragment.updateProgress(UploadManager.currentRun);
        }
    }
}
