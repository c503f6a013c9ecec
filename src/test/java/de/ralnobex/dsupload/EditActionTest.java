/*
 * Drives EditActionFragment inside MainActivity under Robolectric, with the Nas rule and a
 * temporary folder that is registered as the phone's primary storage. The helpers set text, place
 * the cursor at its end, and pick the completion that the rename field offers. The single test
 * walks one action through the whole screen: it fills in every field, saves, reads the stored JSON
 * back through ActionsTest, edits the action in place and then deletes it. After each step,
 * Nas.waitFor is called before the next check, with a condition that must hold, or with one that
 * is always true.
 */
package de.ralnobex.dsupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.text.Editable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import de.ralnobex.dsupload.ui.actions.action.EditActionFragment;
import de.ralnobex.dsupload.ui.main.MainActivity;

import java.nio.file.Files;
import java.nio.file.Path;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.StorageVolumeBuilder;

/** Editing an action, every field, saved back to the list; and deleting it. */
@RunWith(RobolectricTestRunner.class)
public class EditActionTest {
    /**
     * The fake server whose url() the actions screen is opened against.
     */
    @Rule
    public Nas nas = new Nas();
    /**
     * Registered below as the root of the primary storage volume, so the folder picker's answer
     * resolves to a path inside it.
     */
    @Rule
    public TemporaryFolder phone = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // Each test starts from whatever ActionsTest.storeActions puts in the app's stored
        // actions.
        ActionsTest.storeActions();
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static void type(TextView view, String text) {
        view.setText(text);
        // The cursor is moved to the end so that a later append or completion acts at the end of
        // the text.
        if (view instanceof android.widget.EditText) {
            ((android.widget.EditText) view).setSelection(view.length());
        }
        Nas.waitFor(() -> true);
    }

    /** Types the text and picks the first placeholder that the completion offers. */
    static void complete(EditActionFragment edit, String text, String offered) {
        // The last key typed at the cursor starts the filtering of the placeholder list.
        type(edit.renameRegexInput, text.substring(0, text.length() - 1));
        edit.renameRegexInput.getText().append(text.charAt(text.length() - 1));
        // Waits until the first suggestion is the expected placeholder name, without braces (such
        // as "Name"), before the dropdown is opened.
        Nas.waitFor(() -> offered.equals(edit.renameRegexInput.getAdapter().getItem(0)));
        edit.renameRegexInput.showDropDown();
        Nas.waitFor(() -> true);
        // Selecting row 0 and then performing completion replaces the typed fragment with that
        // placeholder.
        edit.renameRegexInput.setListSelection(0);
        edit.renameRegexInput.performCompletion();
    }

    @Test
    public void editSaveAndDeleteAction() throws Exception {
        // The phone's primary storage, with a camera folder.
        Path camera = Files.createDirectories(phone.getRoot().toPath().resolve("DCIM/Camera"));
        Files.writeString(camera.resolve("IMG_1.jpg"), "photo");
        StorageManager storage = RuntimeEnvironment.getApplication().getSystemService(StorageManager.class);
        // With "mounted", primary and rooted at the temporary folder, the tree URI
        // "primary:DCIM/Camera" used below maps to the camera path.
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("emulated", phone.getRoot(), "Internal",
                UserHandle.getUserHandleForUid(0), "mounted").setIsPrimary(true).build());

        MainActivity main = ActionsTest.openActions(nas);
        main.findViewById(R.id.button_add_action).performClick();
        Nas.waitFor(() -> ActionsTest.current(main) instanceof EditActionFragment);
        EditActionFragment edit = (EditActionFragment) ActionsTest.current(main);
        // A new action: enabled, advanced options hidden.
        assertTrue(edit.enabledSwitch.isChecked());
        assertEquals(View.GONE, edit.advancedLayout.getVisibility());

        type(edit.nameInput, "Camera");
        // The phone folder from the document tree picker.
        main.findViewById(R.id.button_copy_from).performClick();
        // Takes the intent that the button started, then answers it as the document picker would,
        // with a tree URI.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.getAction());
        Intent picked = new Intent().setData(DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:DCIM/Camera"));
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, picked);
        Nas.waitFor(() -> true);
        // The fragment turns the tree URI into the absolute folder path shown in the field.
        assertEquals(camera.toString(), text(edit.copyFromInput));
        type(edit.copyToInput, "/photos");

        edit.advancedSwitch.performClick();
        assertEquals(View.VISIBLE, edit.advancedLayout.getVisibility());
        // Filter suggestions leave out the extensions already entered.
        type(edit.copyFromFilesInput, "*.JPG, ");
        ListAdapter suggestions = edit.copyFromFilesInput.getAdapter();
        StringBuilder offered = new StringBuilder();
        for (int i = 0; i < suggestions.getCount(); i++) {
            offered.append(suggestions.getItem(i)).append(' ');
        }
        // The trailing space makes each check match a whole suggestion ("jpg", not a longer name);
        // "jpg" is left out even though it was typed as "JPG".
        assertFalse(offered.toString().contains("jpg "));
        assertTrue(offered.toString().contains("png "));
        type(edit.copyFromExcludeInput, "*.tmp");

        // The rename pattern: "{Na" completes to "{Name}", placeholders are highlighted, and the
        // preview applies the pattern to the folder's first file.
        complete(edit, "{Na", "Name");
        assertEquals("{Name}", text(edit.renameRegexInput));
        // After "/" a placeholder gets both braces.
        complete(edit, "{Name}/yy", "yyyy");
        assertEquals("{Name}/{yyyy}", text(edit.renameRegexInput));
        type(edit.renameRegexInput, "{Name}_{Input:Album}");
        Editable pattern = edit.renameRegexInput.getText();
        // One bold span for each of the two placeholders, and one colour span for the input
        // placeholder only; it starts at 7, since "{Name}_" is seven characters.
        assertEquals(2, pattern.getSpans(0, pattern.length(), StyleSpan.class).length);
        ForegroundColorSpan[] coloured = pattern.getSpans(0, pattern.length(), ForegroundColorSpan.class);
        assertEquals(1, coloured.length);
        assertEquals(7, pattern.getSpanStart(coloured[0]));
        TextView preview = main.findViewById(R.id.rename_preview);
        assertEquals(View.VISIBLE, preview.getVisibility());
        // The preview uses IMG_1.jpg from the camera folder: {Name} gives "IMG_1", and an input
        // that has no value yet is shown as "<Album>".
        assertEquals("Example: IMG_1_<Album>", text(preview));

        edit.recursiveCheckBox.performClick();
        edit.overwriteCheckBox.performClick();
        edit.checkHashCheckBox.performClick();
        // Delete-after amount and unit follow the two delete boxes.
        assertFalse(edit.deleteAfterCheckBox.isEnabled());
        edit.deleteSourceCheckBox.performClick();
        assertFalse(main.findViewById(R.id.delete_after_amount_layout).isEnabled());
        edit.deleteAfterCheckBox.performClick();
        assertTrue(main.findViewById(R.id.delete_after_amount_layout).isEnabled());
        assertTrue(main.findViewById(R.id.delete_after_unit_layout).isEnabled());
        type(edit.deleteAfterAmountInput, "2 w");
        // The amount field keeps only the digits of "2 w".
        assertEquals("2", text(edit.deleteAfterAmountInput));
        // The false argument sets the unit without running the dropdown's filter.
        edit.timeUnitInput.setText("Weeks", false);

        // A help dialog.
        main.findViewById(R.id.help_rename).performClick();
        // The help button shows a dialog whose message is the rename help text.
        TextView help = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(main.getString(R.string.help_rename_text), text(help));
        ShadowDialog.getLatestDialog().dismiss();

        main.findViewById(R.id.button_save_action).performClick();
        Nas.waitFor(() -> !(ActionsTest.current(main) instanceof EditActionFragment));
        assertEquals("Camera", ActionsTest.title(ActionsTest.list(main), 0));
        JSONObject saved = ActionsTest.savedActions().getJSONObject(0);
        assertEquals(camera.toString(), saved.getString("copyFromDir"));
        assertEquals("/photos", saved.getString("copyToDir"));
        // The filter is stored exactly as typed, trailing ", " included; the unit is stored as its
        // index, and 1 is weeks.
        assertEquals("*.JPG, ", saved.getString("copyFromFilesFilter"));
        assertEquals("*.tmp", saved.getString("copyFromFilesExcludeFilter"));
        assertEquals("{Name}_{Input:Album}", saved.getString("renameToRegex"));
        for (String flag : new String[] {"enabled", "recursive", "overwrite", "checkHash", "deleteSourceFile", "deleteSourceFileAfter"}) {
            assertTrue(flag, saved.getBoolean(flag));
        }
        assertEquals(2, saved.getInt("deleteSourceFileAfterTimeAmount"));
        assertEquals(1, saved.getInt("deleteSourceFileAfterTimeUnit"));

        // Editing it again replaces it in place; then it is deleted from the edit screen.
        ActionsTest.list(main).performItemClick(null, 0, 0);
        Nas.waitFor(() -> ActionsTest.current(main) instanceof EditActionFragment);
        EditActionFragment again = (EditActionFragment) ActionsTest.current(main);
        // The saved unit index is shown as its name, and the advanced section opens by itself
        // because advanced options are set.
        assertEquals("Weeks", text(again.timeUnitInput));
        assertEquals(View.VISIBLE, again.advancedLayout.getVisibility());
        type(again.nameInput, "Camera roll");
        main.findViewById(R.id.button_save_action).performClick();
        Nas.waitFor(() -> !(ActionsTest.current(main) instanceof EditActionFragment));
        // Saving an edited action replaces it, so the list still holds one row.
        assertEquals(1, ActionsTest.list(main).getCount());
        assertEquals("Camera roll", ActionsTest.title(ActionsTest.list(main), 0));

        ActionsTest.list(main).performItemClick(null, 0, 0);
        Nas.waitFor(() -> ActionsTest.current(main) instanceof EditActionFragment);
        // The confirmation dialog's button -1 is DialogInterface.BUTTON_POSITIVE, which confirms
        // the deletion.
        main.findViewById(R.id.button_delete_action).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(-1).performClick();
        Nas.waitFor(() -> !(ActionsTest.current(main) instanceof EditActionFragment));
        assertEquals(0, ActionsTest.list(main).getCount());
        // The deletion is stored as well as taken off the list.
        assertEquals(0, ActionsTest.savedActions().length());
    }
}
