package de.ralnobex.dsupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import app.ui.RunTasksArgs;

import de.ralnobex.dsupload.data.model.actions.UploadAction;
import de.ralnobex.dsupload.data.model.actions.UploadActionsDataSource;
import de.ralnobex.dsupload.data.model.actions.UploadActionsRepository;
import de.ralnobex.dsupload.ui.main.MainActivity;
import de.ralnobex.dsupload.ui.tasks.TasksFragment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The upload actions list, its context menu and the run with its permission checks. */
@RunWith(RobolectricTestRunner.class)
public class ActionsTest {
    @Rule
    public Nas nas = new Nas();

    Context app = RuntimeEnvironment.getApplication();

    /** Empties the repository singleton and writes actions.json with the given actions. */
    static void storeActions(UploadAction... actions) throws Exception {
        // Resetting the singleton makes the next getInstance read the file written below, not a
        // list cached by an earlier test.
        Field instance = UploadActionsRepository.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        JSONArray array = new JSONArray();
        for (UploadAction action : actions) {
            array.put(action.toJSON());
        }
        Files.writeString(new File(RuntimeEnvironment.getApplication().getFilesDir(), "actions.json").toPath(), array.toString());
    }

    static JSONArray savedActions() throws Exception {
        return new JSONArray(Files.readString(new File(RuntimeEnvironment.getApplication().getFilesDir(), "actions.json").toPath()));
    }

    static NavHostFragment host(MainActivity main) {
        return (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_content_main);
    }

    static Fragment current(MainActivity main) {
        return host(main).getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Signs in, opens the Actions tab and lays out its list. */
    static MainActivity openActions(Nas nas) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nas.signIn()).setup().get();
        main.findViewById(R.id.nav_cached_folders).performClick();
        Nas.waitFor(() -> main.findViewById(R.id.actions_list) != null);
        return main;
    }

    static ListView list(MainActivity main) {
        ListView list = main.findViewById(R.id.actions_list);
        // This lays out the rows so that getChildAt returns views. It is called again after each
        // change to see the new rows.
        shadowOf(list).populateItems();
        return list;
    }

    /** Long-presses a row and taps an item of the context menu that opens. */
    static void contextMenu(MainActivity main, int row, String item) {
        ListView list = list(main);
        list.showContextMenuForChild(list.getChildAt(row));
        android.app.AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = menu.getListView();
        shadowOf(items).populateItems();
        for (int i = 0; i < items.getCount(); i++) {
            // Items are matched by their shown text, so the test depends on the English menu
            // strings.
            if (items.getAdapter().getItem(i).toString().equals(item)) {
                shadowOf(items).performItemClick(i);
                Nas.waitFor(() -> true);
                return;
            }
        }
        // A missing item fails the test instead of silently clicking nothing.
        throw new AssertionError("no menu item " + item);
    }

    static String title(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.action_title)).getText().toString();
    }

    @Before
    public void setUp() throws Exception {
        // Holiday is enabled. Music is disabled and has an {Input:Album} pattern that a run must
        // ask for.
        UploadAction holiday = new UploadAction(true, "Holiday", "/sdcard/DCIM", "jpg", "", "/photos", "", false, false, false, false, false, 30, 0);
        UploadAction music = new UploadAction(false, "Music", "/sdcard/Music", "mp3", "", "/photos", "{Input:Album}/{Name}", false, false, false, false, false, 30, 0);
        storeActions(holiday, music);
    }

    @Test
    public void listEditsAndRunsActions() throws Exception {
        MainActivity main = openActions(nas);
        ListView list = list(main);
        assertEquals(2, list.getCount());
        assertEquals("Holiday", title(list, 0));
        assertEquals("Music", title(list, 1));

        // The copy is added at the end (row 2) with the same title. Its new uuid is checked below.
        contextMenu(main, 0, "Duplicate");
        assertEquals(3, list(main).getCount());
        assertEquals("Holiday", title(list(main), 2));
        // The rows are now Holiday, Music and the copy. The saved entries keep that order, which
        // is why indexes 0 and 1 are checked.
        contextMenu(main, 1, "Enable");
        contextMenu(main, 0, "Disable");
        JSONArray saved = savedActions();
        assertEquals(3, saved.length());
        assertFalse(saved.getJSONObject(0).getBoolean("enabled"));
        assertTrue(saved.getJSONObject(1).getBoolean("enabled"));
        assertFalse(saved.getJSONObject(0).getString("uuid").equals(saved.getJSONObject(2).getString("uuid")));

        // Deleting asks for confirmation first. Only the positive button removes the row from the
        // list and from the file.
        contextMenu(main, 2, "Delete");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.delete_action_confirm), ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Nas.waitFor(() -> true);
        assertEquals(2, list(main).getCount());
        assertEquals(2, savedActions().length());

        // Run "Music" from its row: all files access refused, then granted; battery optimisation
        // refused, then granted; the run ends on the tasks screen with the action.
        ShadowEnvironment.addExternalDir("storage");
        AppOpsManager ops = app.getSystemService(AppOpsManager.class);
        // MODE_ERRORED means all files access is refused, so running shows the toast and opens the
        // settings screen.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ERRORED);
        list(main).getChildAt(1).findViewById(R.id.action_run).performClick();
        assertEquals(app.getString(R.string.all_files_access_needed), ShadowToast.getTextOfLatestToast());
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION", settings.getAction());
        // The settings intent names the app by a "package:" URI.
        assertEquals("package:de.ralnobex.dsupload", settings.getDataString());

        shadowOf(ops).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Access is allowed before the result is delivered, so the run moves on to the battery
        // check.
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);
        Nas.waitFor(() -> true);
        assertEquals(app.getString(R.string.battery_optimization_needed), ShadowToast.getTextOfLatestToast());
        Intent battery = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", battery.getAction());
        assertEquals("package:de.ralnobex.dsupload", battery.getDataString());

        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        shadowOf(main).receiveResult(battery, Activity.RESULT_OK, null);
        Nas.waitFor(() -> true);
        NavController nav = host(main).getNavController();
        assertEquals(R.id.nav_cached_files, nav.getCurrentDestination().getId());
        // The tasks screen builds the run from Music alone: it asks for Music's {Input:Album}.
        assertTrue(current(main) instanceof TasksFragment);
        // This waits for a dialog other than the delete confirmation, which is still the latest
        // one until then.
        Nas.waitFor(() -> ShadowDialog.getLatestDialog() != confirm);
        TextView prompt = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The prompt names the placeholder as describe gives it, "Album".
        assertEquals(app.getString(R.string.input_variable_prompt, "Album"), prompt.getText().toString());
    }

    /** The run's navigation arguments with force_run never set: hashed, compared and printed. */
    @Test
    public void runArgsWithoutForceRun() {
        RunTasksArgs args = new RunTasksArgs();
        // Two default instances are equal and hash alike.
        assertEquals(new RunTasksArgs().hashCode(), args.hashCode());
        assertEquals(new RunTasksArgs(), args);
        assertTrue(args.toString().endsWith("forceRun=false}"));
    }

    /** A stored file with an unreadable entry stays as it is when the repository is created. */
    @Test
    public void unreadableStoredActionsAreKept() throws Exception {
        File file = new File(app.getFilesDir(), "actions.json");
        // The second entry has no uuid, so it cannot be loaded. The repository must leave the file
        // byte for byte as it was rather than rewrite it without that entry.
        String stored = "[" + savedActions().getJSONObject(0) + ", {\"name\": \"broken\"}]";
        Files.writeString(file.toPath(), stored);
        UploadActionsRepository.getInstance(new UploadActionsDataSource(app));
        assertEquals(stored, Files.readString(file.toPath()));
    }

    /** The run's refusals: no session, nothing enabled, access or battery setting still refused on return; then granted. */
    @Test
    public void runRefusals() throws Exception {
        // Built without the sign-in intent, so running all is refused for having no session.
        MainActivity signedOut = Robolectric.buildActivity(MainActivity.class).setup().get();
        signedOut.findViewById(R.id.nav_cached_folders).performClick();
        Nas.waitFor(() -> signedOut.findViewById(R.id.button_run_all) != null);
        signedOut.findViewById(R.id.button_run_all).performClick();
        assertEquals(app.getString(R.string.not_signed_in), ShadowToast.getTextOfLatestToast());

        MainActivity main = openActions(nas);
        // Music is disabled in setUp, so disabling Holiday leaves nothing enabled.
        contextMenu(main, 0, "Disable");
        main.findViewById(R.id.button_run_all).performClick();
        assertEquals(app.getString(R.string.no_enabled_actions), ShadowToast.getTextOfLatestToast());

        // A row's run is forced, so the disabled action runs as far as the checks.
        ShadowEnvironment.addExternalDir("storage");
        AppOpsManager ops = app.getSystemService(AppOpsManager.class);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ERRORED);
        list(main).getChildAt(0).findViewById(R.id.action_run).performClick();
        // Cancelling with access still refused ends the run with the denied toast.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        Nas.waitFor(() -> true);
        assertEquals(app.getString(R.string.all_files_access_denied), ShadowToast.getTextOfLatestToast());

        shadowOf(ops).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        list(main).getChildAt(0).findViewById(R.id.action_run).performClick();
        // Now access is allowed but battery optimisation is on. Cancelling shows the "still on"
        // toast and stays on the actions screen.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        Nas.waitFor(() -> true);
        assertEquals(app.getString(R.string.battery_optimization_still_on), ShadowToast.getTextOfLatestToast());
        assertEquals(R.id.nav_cached_folders, host(main).getNavController().getCurrentDestination().getId());

        // Granted on return, the forced run of the disabled Music goes on to the tasks screen.
        list(main).getChildAt(1).findViewById(R.id.action_run).performClick();
        // Battery optimisation is granted before the result comes back, so the state on return
        // lets the run go on.
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        Nas.waitFor(() -> true);
        assertTrue(current(main) instanceof TasksFragment);
    }
}
