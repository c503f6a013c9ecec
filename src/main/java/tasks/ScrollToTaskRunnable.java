package tasks;

import app.upload.synology.UploadManager;

import de.ralnobex.dsupload.data.model.tasks.UploadTask;
import de.ralnobex.dsupload.ui.tasks.TasksFragment;

/**
 * Posted on the main thread when a task starts running: scrolls the tasks list to that task.
 */
public final class ScrollToTaskRunnable implements Runnable {
    public final UploadTask task;

    public ScrollToTaskRunnable(UploadTask task) {
        this.task = task;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The screen may have gone since this was posted.
        TasksFragment tasksFragment = UploadManager.tasksFragment;
        if (tasksFragment != null) {
            // The position is the task's index in uploadTasks when this runs, not when it was
            // posted. A task no longer in the list gives -1.
            tasksFragment.binding.listView.smoothScrollToPosition(UploadManager.uploadTasks.indexOf(task));
        }
    }
}
