/*
 * Walks the upload-folder picker reached from the action edit screen: a new action is named, the
 * picker is opened, shares and folders on the local server are browsed, a folder is created
 * through the dialog, and the chosen path comes back to the edit form. setUp stores actions
 * through ActionsTest and adds folders under the server root, so the root lists two shares and
 * photos holds one folder. The helper folders waits for the picker to finish loading before
 * reading rows; tap looks the row up through folders, so the list it clicks is settled.
 */
package de.ralnobex.dsupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import de.ralnobex.dsupload.ui.actions.action.EditActionFragment;
import de.ralnobex.dsupload.ui.actions.action.SelectUploadFolderFragment;
import de.ralnobex.dsupload.ui.main.MainActivity;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Picking the NAS target folder from the edit screen, creating one on the way. */
@RunWith(RobolectricTestRunner.class)
public class SelectUploadFolderTest {
    /**
     * A fresh server and share root per test; setUp adds folders to that root.
     */
    @Rule
    public Nas nas = new Nas();

    /**
     * Both are set inside the test; folders and tap read picker, so it must be assigned before
     * their first call.
     */
    MainActivity main;
    SelectUploadFolderFragment picker;

    @Before
    public void setUp() throws Exception {
        ActionsTest.storeActions();
        // photos already exists from the Nas rule, and createDirectories accepts that; music
        // becomes a second share.
        Files.createDirectories(nas.root.resolve("photos/2023"));
        Files.createDirectories(nas.root.resolve("music"));
    }

    /** The names the picker lists, once it has loaded. */
    List<String> folders() {
        // Returns at once if the picker is not loading, so a reload still to be started is not
        // awaited here.
        Nas.waitFor(() -> !picker.isLoading);
        ListView list = main.findViewById(R.id.folders_list);
        // Robolectric runs no layout pass, so the ListView's rows exist as children only after
        // populateItems builds them from the adapter.
        shadowOf(list).populateItems();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.folder_text)).getText().toString());
        }
        return names;
    }

    void tap(String name) {
        // The name must be listed; otherwise indexOf gives -1 and no row is found.
        int row = folders().indexOf(name);
        ListView list = main.findViewById(R.id.folders_list);
        // Passes the row index as position and 0 as id, the way a user tap reports it to the
        // list's item listener.
        list.performItemClick(list.getChildAt(row), row, 0);
    }

    String path() {
        return ((TextView) main.findViewById(R.id.folder_path)).getText().toString();
    }

    @Test
    public void pickAndCreateFolder() {
        main = ActionsTest.openActions(nas);
        main.findViewById(R.id.button_add_action).performClick();
        Nas.waitFor(() -> ActionsTest.current(main) instanceof EditActionFragment);
        ((EditActionFragment) ActionsTest.current(main)).nameInput.setText("Camera");
        // The name typed before leaving is checked at the end, showing the edit form survives the
        // trip to the picker.
        main.findViewById(R.id.button_copy_to).performClick();
        Nas.waitFor(() -> ActionsTest.current(main) instanceof SelectUploadFolderFragment);
        picker = (SelectUploadFolderFragment) ActionsTest.current(main);

        // The root lists the shares, a share its folders below "..".
        assertEquals(List.of("music", "photos"), folders());
        assertEquals("/", path());
        tap("photos");
        assertEquals(List.of("..", "2023"), folders());
        assertEquals("/photos", path());

        // Calls the menu handler directly with a fake item, with no toolbar involved.
        picker.onOptionsItemSelected(new RoboMenuItem(R.id.menu_create_folder));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Button create = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        TextView name = dialog.findViewById(R.id.create_folder_name_input);
        // A name that already exists in /photos keeps Create disabled; a new name such as 2024
        // enables it.
        name.setText("2023");
        assertFalse(create.isEnabled());
        name.setText("2024");
        assertTrue(create.isEnabled());
        create.performClick();
        Nas.waitFor(() -> true);
        // The toast shows the current path /photos joined with the typed name.
        assertEquals("Creating folder /photos/2024", ShadowToast.getTextOfLatestToast());
        // folders is called again on each poll, so the check runs against a list that has finished
        // reloading.
        Nas.waitFor(() -> folders().contains("2024"));
        assertTrue(Files.isDirectory(nas.root.resolve("photos/2024")));

        tap("2024");
        // The new folder is empty, so only the parent entry is listed; at the root no ".."
        // appears.
        assertEquals(List.of(".."), folders());
        assertEquals("/photos/2024", path());
        tap("..");
        assertEquals("/photos", path());
        tap("..");
        assertEquals("/", path());
        assertEquals(List.of("music", "photos"), folders());
        tap("photos");
        tap("2024");
        // Waits for the 2024 listing to load before selecting it.
        folders();

        main.findViewById(R.id.button_select_folder).performClick();
        Nas.waitFor(() -> ActionsTest.current(main) instanceof EditActionFragment);
        EditActionFragment edit = (EditActionFragment) ActionsTest.current(main);
        // Selecting hands the current picker path back to the edit screen's destination field.
        assertEquals("/photos/2024", edit.copyToInput.getText().toString());
        assertEquals("Camera", edit.nameInput.getText().toString());
    }
}
