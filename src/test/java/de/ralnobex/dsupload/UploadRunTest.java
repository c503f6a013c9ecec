/*
 * Robolectric tests that drive MainActivity through whole upload runs. A temporary folder stands
 * in for the phone's storage, and the Nas rule's root holds the NAS side that the assertions read.
 * Each test first resets UploadManager's static fields. It then navigates to the tasks screen with
 * RunTasksArgs that carry the actions, as run() does, and waits for the summary destination.
 * Finally it checks the NAS files, the summary texts, the task list and the options menu. The
 * activity and nav fields are shared between the helpers of one test.
 */
package de.ralnobex.dsupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import app.ui.RunTasksArgs;
import app.upload.synology.UploadManager;

import de.ralnobex.dsupload.data.model.UploadRun;
import de.ralnobex.dsupload.data.model.actions.UploadAction;
import de.ralnobex.dsupload.data.model.actions.UploadTaskStatus;
import de.ralnobex.dsupload.ui.main.MainActivity;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A run from the tasks screen to the summary, and the screens' own controls. */
@RunWith(RobolectricTestRunner.class)
public class UploadRunTest {
    /**
     * The rule's root directory is the NAS file tree; tests create shares under it and read
     * uploaded files back from it.
     */
    @Rule
    public Nas nas = new Nas();
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Stays null until run() or a test builds it; a test that must act before the run, such as
     * pausing first, builds it itself and run() reuses it.
     */
    MainActivity activity;
    NavController nav;

    @Before
    public void setUp() {
        resetUploads();
    }

    /** UploadManager's static state outlives a test. */
    static void resetUploads() {
        // Executors are shut down before the collections below are cleared, so work left from an
        // earlier test stops before its task list is emptied.
        UploadManager.shutdownExecutors();
        UploadManager.uploadTasks.clear();
        UploadManager.parentDirectories.clear();
        UploadManager.started.set(false);
        UploadManager.paused = false;
        UploadManager.currentRun = new UploadRun();
        UploadManager.tasksFragment = null;
        UploadManager.activity = null;
        UploadManager.lastNotifyTime = 0;
    }

    /**
     * Every positional argument but source, target and rename pattern is fixed. The "jpg" filter
     * matches case-insensitively and reaches subfolders: the first test uploads sub/b.JPG and
     * leaves out notes.txt.
     */
    static UploadAction action(Path from, String to, String rename) {
        return new UploadAction(true, "Camera", from.toString(), "jpg", "", to, rename, false, false, true, false, false, 30, 0);
    }

    /** Signs in and opens the tasks screen with the actions to run, as the actions screen does. */
    void run(UploadAction... actions) {
        if (activity == null) {
            activity = Robolectric.buildActivity(MainActivity.class, nas.signIn()).setup().get();
        }
        // Fetched again on each call, because the activity may have been built by the test rather
        // than here.
        nav = Navigation.findNavController(activity, R.id.nav_host_fragment_content_main);
        // Leaves from the folders tab, as the actions screen does, before navigating to the tasks
        // screen.
        tab(R.id.nav_cached_folders);
        RunTasksArgs args = new RunTasksArgs();
        args.arguments.put("run_actions", actions);
        args.arguments.put("force_run", false);
        nav.navigate(args);
        // The condition is already true, so this call only passes through Nas.waitFor once rather
        // than waiting for any state.
        Nas.waitFor(() -> true);
    }

    /** A tap on the bottom bar. */
    void tab(int id) {
        activity.findViewById(id).performClick();
        Nas.waitFor(() -> true);
    }

    /**
     * The fragment now shown in the nav host; menu() sends item selections to it, since the
     * options menu has no view to click.
     */
    Fragment screen() {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_content_main);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    void waitForSummary() {
        Nas.waitFor(() -> nav.getCurrentDestination().getId() == R.id.nav_upload_summary);
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void runUploadsAskedForValueAndShowsSummary() throws Exception {
        Path phone = tmp.newFolder("DCIM").toPath();
        Files.writeString(phone.resolve("a.jpg"), "alpha");
        Files.writeString(phone.resolve("notes.txt"), "not a photo");
        Files.createDirectories(phone.resolve("sub"));
        Files.writeString(phone.resolve("sub/b.JPG"), "beta");
        Files.createDirectories(nas.root.resolve("photos/up"));
        Files.writeString(nas.root.resolve("photos/up/Trip_a.jpg"), "already there");

        // The rename pattern holds {Input:Album}, so the run first shows a dialog asking for that
        // value.
        run(action(phone, "/photos/up", "{Input:Album}_{Name}.{Extension}"));
        Nas.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.etRuleValue)).setText("Trip");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForSummary();

        // With Album "Trip", sub/b.JPG becomes photos/up/sub/Trip_b.JPG: the subfolder and the
        // extension's case are kept.
        assertEquals("beta", Files.readString(nas.root.resolve("photos/up/sub/Trip_b.JPG")));
        // a.jpg would also be named Trip_a.jpg, which already exists on the NAS, so that task is
        // skipped and the old content stays.
        assertEquals("already there", Files.readString(nas.root.resolve("photos/up/Trip_a.jpg")));
        assertFalse(Files.exists(nas.root.resolve("photos/up/Trip_notes.txt")));
        // A skipped task counts as succeeded, so there are 2 succeeded tasks but only 1 uploaded
        // file.
        assertEquals("Succeeded tasks: 2", text(R.id.summary_succeeded_tasks));
        assertEquals("Failed tasks: 0", text(R.id.summary_failed_tasks));
        assertEquals("Uploaded files: 1", text(R.id.summary_uploaded_files));
        // The retry button is gone here because no task failed.
        assertEquals(View.GONE, activity.findViewById(R.id.button_retry).getVisibility());

        // The tasks screen lists the run: the skipped file, then the uploaded one.
        tab(R.id.nav_cached_files);
        ListView list = activity.findViewById(R.id.tasks_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(UploadTaskStatus.SKIPPED, UploadManager.uploadTasks.get(0).status);
        assertEquals(UploadTaskStatus.COMPLETED, UploadManager.uploadTasks.get(1).status);
        list.getAdapter().getView(0, null, list).findViewById(R.id.taskStatusImage).performClick();
        assertEquals("Skipped: the file on the NAS is unchanged", ShadowToast.getTextOfLatestToast());
        // The total of 9 B is "alpha" plus "beta" (5 + 4). Only the 4 B of the uploaded b.JPG
        // count as transferred, yet both tasks are finished, so progress reads 100.
        assertEquals("2 of 2 tasks, 4 B of 9 B", text(R.id.tasks_status));
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.tasks_progress)).getProgress());
    }

    /** A tap on an item of the tasks screen's options menu. */
    void menu(int id) {
        Menu menu = shadowOf(activity).getOptionsMenu();
        screen().onOptionsItemSelected(menu.findItem(id));
    }

    @Test
    public void tasksMenuPausesClearsAndRetries() throws Exception {
        Path phone = tmp.newFolder("DCIM").toPath();
        Files.writeString(phone.resolve("d.jpg"), "delta");
        activity = Robolectric.buildActivity(MainActivity.class, nas.signIn()).setup().get();
        tab(R.id.nav_cached_files);
        // Pausing before the run makes its tasks sit in RUNNING without writing anything, as the
        // next checks confirm.
        menu(R.id.menu_pause);
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_pause).isChecked());

        // Two tasks for one file: "/photos" exists on the NAS, but the "backup" share does not
        // until it is created below.
        run(action(phone, "/photos", ""), action(phone, "/backup", ""));
        Nas.waitFor(() -> UploadManager.uploadTasks.size() == 2
                && UploadManager.uploadTasks.stream().allMatch(t -> t.status == UploadTaskStatus.RUNNING));
        assertFalse(Files.exists(nas.root.resolve("photos/d.jpg")));
        // Notification id 42 carries the run's progress while the tasks are held by the pause.
        Notification progress = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(42);
        assertEquals("0 of 2 tasks done", progress.extras.getString(Notification.EXTRA_TEXT));
        // A second tap unchecks pause and the held tasks go on.
        menu(R.id.menu_pause);
        waitForSummary();
        assertEquals("delta", Files.readString(nas.root.resolve("photos/d.jpg")));

        // The share "backup" is missing: that task failed. Clear finished keeps it, retry runs it again.
        tab(R.id.nav_cached_files);
        menu(R.id.menu_clear_finished);
        assertEquals(1, UploadManager.uploadTasks.size());
        assertEquals(UploadTaskStatus.ERROR, UploadManager.uploadTasks.get(0).status);
        Files.createDirectories(nas.root.resolve("backup"));
        // Retry is issued only after the earlier run has stopped.
        Nas.waitFor(() -> !UploadManager.started.get());
        menu(R.id.menu_retry_failed);
        waitForSummary();
        assertEquals("delta", Files.readString(nas.root.resolve("backup/d.jpg")));

        tab(R.id.nav_cached_files);
        menu(R.id.menu_clear_all);
        assertEquals(0, ((ListView) activity.findViewById(R.id.tasks_list)).getAdapter().getCount());
        assertEquals("0 of 0 tasks, 0 B of 0 B", text(R.id.tasks_status));
    }

    @Test
    public void summaryShowsFiguresAndRetriesFailed() throws Exception {
        Path phone = tmp.newFolder("DCIM").toPath();
        Files.writeString(phone.resolve("c.jpg"), "gamma");
        // Targets a folder inside the missing "backup" share, so the first run fails. Only
        // "backup" is created before the retry; "in" is created during the upload.
        UploadAction deleting = action(phone, "/backup/in", "");
        deleting.setShouldDeleteSourceFiles(true);

        run(deleting);
        waitForSummary();
        assertEquals("Succeeded tasks: 0", text(R.id.summary_succeeded_tasks));
        assertEquals("Failed tasks: 1", text(R.id.summary_failed_tasks));
        // Nothing was deleted in the failed run, so the deleted-files row is hidden; retry shows
        // because one task failed.
        assertEquals(View.GONE, activity.findViewById(R.id.summary_deleted_files).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_retry).getVisibility());

        Files.createDirectories(nas.root.resolve("backup"));
        Nas.waitFor(() -> !UploadManager.started.get());
        activity.findViewById(R.id.button_retry).performClick();
        // Retry first moves to the tasks screen, and the summary follows once the run ends.
        assertEquals(R.id.nav_cached_files, nav.getCurrentDestination().getId());
        waitForSummary();
        assertEquals("Succeeded tasks: 1", text(R.id.summary_succeeded_tasks));
        // "gamma" is 5 bytes; deleting the source after upload gives 1 deleted file, and c.jpg is
        // gone from the phone.
        assertEquals("Uploaded: 5 B", text(R.id.summary_uploaded_bytes));
        assertEquals("Deleted files: 1", text(R.id.summary_deleted_files));
        assertEquals("gamma", Files.readString(nas.root.resolve("backup/in/c.jpg")));
        assertFalse(Files.exists(phone.resolve("c.jpg")));

        // Starting a new setup goes back to the folders tab and empties the task list.
        activity.findViewById(R.id.button_new_setup).performClick();
        assertEquals(R.id.nav_cached_folders, nav.getCurrentDestination().getId());
        assertTrue(UploadManager.uploadTasks.isEmpty());
    }
}
