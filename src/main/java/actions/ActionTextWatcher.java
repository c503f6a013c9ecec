/*
 * Reacts to text edits in two ways, chosen by kind. Kind 0 rebuilds the suggestion list of the
 * file-filter input so that it offers only known extensions the user has not typed yet. Any other
 * kind enables a button only while the typed folder name is non-empty and matches no directory in
 * the folder list of SelectUploadFolderFragment. Both branches read their data from the fragment
 * and the target at the time of the edit, so one instance can be attached to a field for its whole
 * life.
 */
package actions;

import android.text.Editable;
import android.widget.ArrayAdapter;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import de.ralnobex.dsupload.R;
import de.ralnobex.dsupload.ui.actions.action.EditActionFragment;
import de.ralnobex.dsupload.ui.actions.action.SelectUploadFolderFragment;

import model.FileEntry;

import app.upload.synology.ActionUtils;

import widgets.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.Iterator;

public final class ActionTextWatcher extends SimpleTextWatcher {
    /**
     * Selects the branch: 0 is the extension-suggestion list, any other value is the create-folder
     * button check.
     */
    public final int kind;
    public final Fragment fragment;
    /**
     * An ArrayList of suggestion strings for kind 0, a Button for any other kind.
     */
    public final Object target;

    public ActionTextWatcher(Fragment fragment, Object obj, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.target = obj;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        boolean exists;
        switch (this.kind) {
            case 0:
                // The list is cleared and refilled in place on every edit, so it always reflects
                // the current input alone.
                ArrayList arrayList = (ArrayList) this.target;
                arrayList.clear();
                EditActionFragment editActionFragment = (EditActionFragment) this.fragment;
                // Kind 0 reads the filter from the fragment's input, not from the editable it was
                // given.
                String[] split = editActionFragment.copyFromFilesInput.getText().toString().split(",");
                for (int i = 0; i < split.length; i++) {
                    // Each entry is normalised: for example "*.JPG, .png" splits into "*.JPG" and
                    // " .png". These become "jpg" and "png" after the asterisks and one leading
                    // dot are removed and the text is trimmed and lowercased.
                    String lowerCase = split[i].replace("*", "").trim().toLowerCase();
                    if (lowerCase.startsWith(".")) {
                        lowerCase = lowerCase.substring(1);
                    }
                    split[i] = lowerCase;
                }
                for (String str : ActionUtils.FILE_EXTENSIONS) {
                    int length = split.length;
                    int j = 0;
                    // Linear search: the extension is added only when j runs past the last entry
                    // without an exact match. Entries are lowercased, so an extension is filtered
                    // out only when it equals an entry character for character.
                    while (true) {
                        if (j >= length) {
                            arrayList.add(str);
                            break;
                        }
                        if (str.equals(split[j])) {
                            break;
                        } else {
                            j++;
                        }
                    }
                }
                // A new adapter over the refilled list is set on each edit, instead of the old
                // adapter being notified.
                editActionFragment.copyFromFilesInput.setAdapter(new ArrayAdapter(editActionFragment.getContext(), R.layout.dropdown_menu_popup_item, R.id.textView, arrayList));
                return;
            default:
                Iterator it = ((ArrayList) ((SelectUploadFolderFragment) this.fragment).folderViewModel.folders.getValue()).iterator();
                while (true) {
                    if (it.hasNext()) {
                        FileEntry fileEntry = (FileEntry) it.next();
                        // The match is exact and case-sensitive. It counts only directory entries,
                        // so a plain file with the same name does not block the button.
                        if (fileEntry.isDirectory && fileEntry.name.equals(editable.toString())) {
                            exists = true;
                            break;
                        }
                    } else {
                        exists = false;
                        break;
                    }
                }
                ((Button) this.target).setEnabled((editable.toString().isEmpty() || exists) ? false : true);
                return;
        }
    }
}
