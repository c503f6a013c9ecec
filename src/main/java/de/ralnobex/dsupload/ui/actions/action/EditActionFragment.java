/*
 * Edits one UploadAction through a form and hands the result back to the screen that opened it.
 * onCreateView checks that every required view exists, builds the binding, copies its views into
 * fields and attaches adapters, tokenizers and listeners. onViewCreated takes a ViewModel scoped
 * to the edit_action_nav_graph and seeds it once with a copy of the "action" argument. It then
 * observes that action, the preview text and a "pathSelected" value on the current back stack
 * entry. updateFileName renders the rename preview from the first file that matches the source
 * folder and filters, and it caches that lookup in the last* fields. applyToAction writes the form
 * back into the held action, and both saveAndClose and onDestroy run it first.
 */
package de.ralnobex.dsupload.ui.actions.action;

import syno.filestation.ErrorHandler;

import views.ViewBinder;

import actions.ActionTextWatcher;
import actions.EditActionCheckedListener;
import actions.EditActionClickListener;
import actions.EditActionObserver;
import actions.EditActionTextWatcher;
import actions.ActionTokenizer;
import actions.EditActionViewModel;
import actions.MultiActionClickListener;

import main.FolderPickerViewModel;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.ralnobex.dsupload.R;
import de.ralnobex.dsupload.data.model.actions.UploadAction;
import de.ralnobex.dsupload.data.model.actions.UploadActionConstants;
import de.ralnobex.dsupload.util.ui.MultiAutoCompleteTextViewAlwaysEnoughToFilter;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.upload.synology.ActionUtils;

import app.nav.args.EditActionArgs;

import widget.TimeUnitAdapter;

import databinding.EditActionBinding;

public class EditActionFragment extends Fragment {
    /**
     * Shared by every fragment in edit_action_nav_graph and assigned in onViewCreated, so it is
     * null while onCreateView runs; it holds the action being edited and the preview message.
     */
    public EditActionViewModel viewModel;

    /**
     * Activity-scoped, so the same instance is shared with any other fragment of this activity
     * that asks for FolderPickerViewModel.
     */
    public FolderPickerViewModel pathViewModel;

    public EditActionBinding binding;

    /**
     * The form views are copied out of the binding into fields so that the listener classes, which
     * receive this fragment, can read and change them.
     */
    public SwitchMaterial enabledSwitch;
    public TextInputEditText nameInput;
    public TextInputEditText copyFromInput;
    public TextInputEditText copyToInput;
    public SwitchMaterial advancedSwitch;

    public LinearLayout advancedLayout;
    public MultiAutoCompleteTextView copyFromFilesInput;
    public TextInputEditText copyFromExcludeInput;
    public MultiAutoCompleteTextViewAlwaysEnoughToFilter renameRegexInput;
    public MaterialCheckBox overwriteCheckBox;
    public MaterialCheckBox checkHashCheckBox;
    public MaterialCheckBox deleteSourceCheckBox;
    public MaterialCheckBox deleteAfterCheckBox;
    public TextInputEditText deleteAfterAmountInput;
    public AutoCompleteTextView timeUnitInput;
    public MaterialCheckBox recursiveCheckBox;

    /**
     * Cache for updateFileName: the source directory, file and exclude filters and first matching
     * file name from the last successful lookup. A repeated preview with the same directory and
     * filters reuses lastFileName instead of listing files again.
     */
    public String lastCopyFromDir;
    public String lastCopyFromFilesFilter;
    public String lastCopyFromExcludeFilter;
    public String lastFileName;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("EditActionFragment", "onCreateView");
        View view = inflater.inflate(R.layout.fragment_edit_action, container, false);

        // Every required view is looked up in turn; the first missing one leaves the block and is reported below.
        int missingId;
        lookup:
        {
            missingId = R.id.time_unit_input;
            AutoCompleteTextView timeUnitView = (AutoCompleteTextView) ViewBinder.findChildViewById(view, R.id.time_unit_input);
            if (timeUnitView == null) {
                break lookup;
            }
            missingId = R.id.button_copy_from;
            MaterialButton copyFromButton = (MaterialButton) ViewBinder.findChildViewById(view, R.id.button_copy_from);
            if (copyFromButton == null) {
                break lookup;
            }
            missingId = R.id.button_copy_to;
            MaterialButton copyToButton = (MaterialButton) ViewBinder.findChildViewById(view, R.id.button_copy_to);
            if (copyToButton == null) {
                break lookup;
            }
            missingId = R.id.check_hash;
            MaterialCheckBox checkHashBox = (MaterialCheckBox) ViewBinder.findChildViewById(view, R.id.check_hash);
            if (checkHashBox == null) {
                break lookup;
            }
            missingId = R.id.check_delete_source;
            MaterialCheckBox deleteSourceBox = (MaterialCheckBox) ViewBinder.findChildViewById(view, R.id.check_delete_source);
            if (deleteSourceBox == null) {
                break lookup;
            }
            missingId = R.id.check_delete_after;
            MaterialCheckBox deleteAfterBox = (MaterialCheckBox) ViewBinder.findChildViewById(view, R.id.check_delete_after);
            if (deleteAfterBox == null) {
                break lookup;
            }
            missingId = R.id.check_overwrite;
            MaterialCheckBox overwriteBox = (MaterialCheckBox) ViewBinder.findChildViewById(view, R.id.check_overwrite);
            if (overwriteBox == null) {
                break lookup;
            }
            missingId = R.id.check_recursive;
            MaterialCheckBox recursiveBox = (MaterialCheckBox) ViewBinder.findChildViewById(view, R.id.check_recursive);
            if (recursiveBox == null) {
                break lookup;
            }
            missingId = R.id.button_delete_action;
            MaterialButton deleteButton = (MaterialButton) ViewBinder.findChildViewById(view, R.id.button_delete_action);
            if (deleteButton == null) {
                break lookup;
            }
            missingId = R.id.help_exclude;
            ImageButton helpExcludeButton = (ImageButton) ViewBinder.findChildViewById(view, R.id.help_exclude);
            if (helpExcludeButton == null) {
                break lookup;
            }
            missingId = R.id.help_filter;
            ImageButton helpFilterButton = (ImageButton) ViewBinder.findChildViewById(view, R.id.help_filter);
            if (helpFilterButton == null) {
                break lookup;
            }
            missingId = R.id.help_rename;
            ImageButton helpRenameButton = (ImageButton) ViewBinder.findChildViewById(view, R.id.help_rename);
            if (helpRenameButton == null) {
                break lookup;
            }
            missingId = R.id.advanced_layout;
            LinearLayout advancedView = (LinearLayout) ViewBinder.findChildViewById(view, R.id.advanced_layout);
            if (advancedView == null) {
                break lookup;
            }
            missingId = R.id.edit_form;
            // edit_form is only checked for presence; the binding does not take it as an argument.
            if (ViewBinder.findChildViewById(view, R.id.edit_form) == null) {
                break lookup;
            }
            missingId = R.id.files_filter_input;
            MultiAutoCompleteTextView filesFilterView = (MultiAutoCompleteTextView) ViewBinder.findChildViewById(view,
                    R.id.files_filter_input);
            if (filesFilterView == null) {
                break lookup;
            }
            missingId = R.id.rename_input;
            MultiAutoCompleteTextViewAlwaysEnoughToFilter renameView = (MultiAutoCompleteTextViewAlwaysEnoughToFilter) ViewBinder
                    .findChildViewById(view, R.id.rename_input);
            if (renameView == null) {
                break lookup;
            }
            missingId = R.id.button_save_action;
            MaterialButton saveButton = (MaterialButton) ViewBinder.findChildViewById(view, R.id.button_save_action);
            if (saveButton == null) {
                break lookup;
            }
            missingId = R.id.switch_advanced;
            SwitchMaterial advancedSwitchView = (SwitchMaterial) ViewBinder.findChildViewById(view, R.id.switch_advanced);
            if (advancedSwitchView == null) {
                break lookup;
            }
            missingId = R.id.switch_enabled;
            SwitchMaterial enabledView = (SwitchMaterial) ViewBinder.findChildViewById(view, R.id.switch_enabled);
            if (enabledView == null) {
                break lookup;
            }
            missingId = R.id.delete_after_amount_layout;
            TextInputLayout amountLayout = (TextInputLayout) ViewBinder.findChildViewById(view, R.id.delete_after_amount_layout);
            if (amountLayout == null) {
                break lookup;
            }
            missingId = R.id.delete_after_unit_layout;
            TextInputLayout unitLayout = (TextInputLayout) ViewBinder.findChildViewById(view, R.id.delete_after_unit_layout);
            if (unitLayout == null) {
                break lookup;
            }
            missingId = R.id.name_input;
            TextInputEditText nameView = (TextInputEditText) ViewBinder.findChildViewById(view, R.id.name_input);
            if (nameView == null) {
                break lookup;
            }
            missingId = R.id.copy_from_input;
            TextInputEditText copyFromView = (TextInputEditText) ViewBinder.findChildViewById(view, R.id.copy_from_input);
            if (copyFromView == null) {
                break lookup;
            }
            missingId = R.id.copy_to_input;
            TextInputEditText copyToView = (TextInputEditText) ViewBinder.findChildViewById(view, R.id.copy_to_input);
            if (copyToView == null) {
                break lookup;
            }
            missingId = R.id.delete_after_amount_input;
            TextInputEditText amountView = (TextInputEditText) ViewBinder.findChildViewById(view, R.id.delete_after_amount_input);
            if (amountView == null) {
                break lookup;
            }
            missingId = R.id.exclude_input;
            TextInputEditText excludeView = (TextInputEditText) ViewBinder.findChildViewById(view, R.id.exclude_input);
            if (excludeView == null) {
                break lookup;
            }
            missingId = R.id.rename_preview;
            TextView renamePreview = (TextView) ViewBinder.findChildViewById(view, R.id.rename_preview);
            if (renamePreview == null) {
                break lookup;
            }

            // The inflated root is cast to ScrollView, so the layout's top element must be a
            // ScrollView or this cast throws.
            ScrollView root = (ScrollView) view;
            binding = new EditActionBinding(root, timeUnitView, copyFromButton, copyToButton, checkHashBox,
                    deleteSourceBox, deleteAfterBox, overwriteBox, recursiveBox, deleteButton,
                    helpExcludeButton, helpFilterButton, helpRenameButton, advancedView,
                    filesFilterView, renameView, saveButton, advancedSwitchView,
                    enabledView, amountLayout, unitLayout, nameView,
                    copyFromView, copyToView, amountView, excludeView, renamePreview);

            pathViewModel = new ViewModelProvider(requireActivity()).get(FolderPickerViewModel.class);

            enabledSwitch = binding.enabledSwitch;
            nameInput = binding.nameInput;
            copyFromInput = binding.copyFromInput;
            copyToInput = binding.copyToInput;
            advancedSwitch = binding.advancedSwitch;

            advancedLayout = binding.advancedLayout;
            copyFromFilesInput = binding.copyFromFilesInput;
            copyFromExcludeInput = binding.copyFromExcludeInput;
            renameRegexInput = binding.renameRegexInput;
            overwriteCheckBox = binding.overwriteCheckBox;
            checkHashCheckBox = binding.checkHashCheckBox;
            deleteSourceCheckBox = binding.deleteSourceCheckBox;
            deleteAfterCheckBox = binding.deleteAfterCheckBox;
            deleteAfterAmountInput = binding.deleteAfterAmountInput;
            timeUnitInput = binding.timeUnitInput;
            recursiveCheckBox = binding.recursiveCheckBox;

            // A single watcher instance is attached to the rename, file filter and exclude inputs
            // below, so edits to any of the three reach the same handler.
            EditActionTextWatcher pathListener = new EditActionTextWatcher(this, 0);

            // OpenDocumentTree lets the user pick a directory on the device; the picked result
            // goes to ErrorHandler, and the launcher itself is passed to the copy-from button's
            // listener.
            ActivityResultLauncher result = registerForActivityResult(new ActivityResultContracts.OpenDocumentTree(), new ErrorHandler(this));

            // The shared click listener class tells the two path buttons apart by mode: mode 0
            // carries the document-tree launcher and mode 1 carries the container view.
            binding.copyFromButton.setOnClickListener(new MultiActionClickListener(this, 0, result));
            binding.copyToButton.setOnClickListener(new MultiActionClickListener(this, 1, container));

            // EditActionClickListener chooses its behaviour from the number: 3 for the advanced
            // switch and 4 for delete here, 5 for save and 0 to 2 for the three help buttons
            // below.
            advancedSwitch.setOnClickListener(new EditActionClickListener(this, 3));
            binding.deleteButton.setOnClickListener(new EditActionClickListener(this, 4));
            // target name
            renameRegexInput.setTokenizer(new ActionTokenizer(this));

            ArrayAdapter<String> renameAdapter = new ArrayAdapter<>(
                    getContext(), R.layout.dropdown_menu_popup_item, R.id.textView, ActionUtils.renameSuggestions);
            renameRegexInput.setAdapter(renameAdapter);

            // The rename input has two watchers, the one with mode 1 and the shared pathListener,
            // and both run on every edit.
            renameRegexInput.addTextChangedListener(new EditActionTextWatcher(this, 1));
            renameRegexInput.addTextChangedListener(pathListener);

            // The suggestions are copied into a mutable ArrayList, and the adapter and the
            // ActionTextWatcher below receive that same list instance.
            List<String> fileInputList = new ArrayList<>(Arrays.asList(ActionUtils.fileFilterSuggestions));
            ArrayAdapter<String> filesFilterAdapter = new ArrayAdapter<>(
                    getContext(), R.layout.dropdown_menu_popup_item, R.id.textView, fileInputList);
            copyFromFilesInput.setAdapter(filesFilterAdapter);
            // A threshold of 1 shows suggestions after a single typed character.
            copyFromFilesInput.setThreshold(1);
            // CommaTokenizer makes each comma-separated filter complete on its own, so in "*.jpg,
            // *.pn" only "*.pn" is matched against the suggestions.
            copyFromFilesInput.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());

            copyFromFilesInput.addTextChangedListener(new ActionTextWatcher(this, fileInputList, 0));
            copyFromFilesInput.addTextChangedListener(pathListener);

            copyFromExcludeInput.addTextChangedListener(pathListener);

            // time unit
            timeUnitInput.setAdapter(new TimeUnitAdapter(requireContext(), UploadActionConstants.POSSIBLE_TIME_UNIT_NAMES));

            binding.saveButton.setOnClickListener(new EditActionClickListener(this, 5));
            binding.helpFilterButton.setOnClickListener(new EditActionClickListener(this, 0));
            binding.helpExcludeButton.setOnClickListener(new EditActionClickListener(this, 1));
            binding.helpRenameButton.setOnClickListener(new EditActionClickListener(this, 2));

            deleteSourceCheckBox.setOnCheckedChangeListener(new EditActionCheckedListener(this, 0));
            deleteAfterCheckBox.setOnCheckedChangeListener(new EditActionCheckedListener(this, 1));
            // Unlike the other watchers, this one receives the amount input itself rather than the
            // fragment.
            deleteAfterAmountInput.addTextChangedListener(new EditActionTextWatcher(deleteAfterAmountInput, 2));

            // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never called
            // for this fragment.
            setHasOptionsMenu(true);
            return root;
        }
        // Reached only through a break, with missingId holding the first view that was absent;
        // getResourceName turns the id into its resource name for the message.
        String missingName = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(missingName);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        NavController navController = Navigation.findNavController(requireView());
        // Scope the ViewModel to the nav graph
        viewModel = new ViewModelProvider(navController.getViewModelStoreOwner(R.id.edit_action_nav_graph))
                .get(EditActionViewModel.class);

        // Seeding happens only while the ViewModel is empty, so a recreated view keeps the edits
        // already held instead of reloading the argument.
        if (viewModel.viewModelData.getValue() == null) {
            Bundle arguments = getArguments();
            if (arguments != null && !arguments.isEmpty()) {
                EditActionArgs args = new EditActionArgs();
                arguments.setClassLoader(EditActionArgs.class.getClassLoader());
                UploadAction argAction;
                if (arguments.containsKey("action")) {
                    // Generated-argument style guard that throws if UploadAction implements
                    // neither Parcelable nor Serializable, before the bundle value is read and
                    // cast.
                    if (!Parcelable.class.isAssignableFrom(UploadAction.class)
                            && !Serializable.class.isAssignableFrom(UploadAction.class)) {
                        throw new UnsupportedOperationException(UploadAction.class.getName()
                                .concat(" must implement Parcelable or Serializable or must be an Enum."));
                    }
                    argAction = (UploadAction) arguments.get("action");
                } else {
                    argAction = null;
                }
                args.arguments.put("action", argAction);
                UploadAction action = args.getAction();
                // A missing or null "action" argument yields a fresh UploadAction; otherwise a
                // clone is edited, so the form does not change the caller's object in place.
                viewModel.viewModelData.setValue((action == null ? new UploadAction() : action).clone());
            } else {
                UploadAction action = new UploadAction();
                viewModel.viewModelData.setValue(action);
            }
        }

        // EditActionObserver modes: 0 follows the action, 1 follows the preview message and 2
        // follows the picked path.
        viewModel.viewModelData.observe(getViewLifecycleOwner(), new EditActionObserver(this, 0));

        viewModel.messageLive.observe(getViewLifecycleOwner(), new EditActionObserver(this, 1));

        // Computes an initial preview from the current form contents; it needs viewModel, which is
        // assigned above.
        updateFileName();

        // Another destination can set "pathSelected" in this entry's SavedStateHandle, and it
        // arrives here as LiveData when the user navigates back.
        MutableLiveData<String> pathSelected = Navigation.findNavController(requireView())
                .getCurrentBackStackEntry().getSavedStateHandle().getLiveData("pathSelected");

        pathSelected.observe(this.getViewLifecycleOwner(), new EditActionObserver(this, 2));
    }

    public final void updateFileName() {
        // Reads the source folder and both filters from the form, which are compared against the
        // cache below.
        String copyFromDir = copyFromInput.getText().toString();
        String copyFromFilesFilter = copyFromFilesInput.getText().toString();
        String copyFromFilesExcludeFilter = copyFromExcludeInput.getText().toString();

        String sourceFileName = null;
        long sourceLastModified = -1;

        // Because all four cache fields are assigned together, a null lastCopyFromDir makes the
        // first test true and short-circuits before the still-null filter fields are dereferenced.
        if (!copyFromDir.equals(lastCopyFromDir) || !lastCopyFromFilesFilter.equals(copyFromFilesFilter)
                || !lastCopyFromExcludeFilter.equals(copyFromFilesExcludeFilter)) {
            // should refresh last file
            boolean recursive = recursiveCheckBox.isChecked();
            File copyFromExample = null;
            ArrayList<File> files;
            // The folder is listed only when the path is non-empty; the first file in the returned
            // list serves as the example.
            if (!TextUtils.isEmpty(copyFromDir)
                    && (files = (ArrayList<File>) ActionUtils.findFiles(copyFromDir, copyFromFilesFilter,
                            copyFromFilesExcludeFilter, recursive).second) != null
                    && !files.isEmpty()) {
                copyFromExample = files.get(0);
            }
            if (copyFromExample != null) {
                sourceLastModified = copyFromExample.lastModified();
                sourceFileName = copyFromExample.getName();

                // The cache is written only when a file was found, so a folder or filter with no
                // match is listed again on every call.
                lastCopyFromDir = copyFromDir;
                lastCopyFromFilesFilter = copyFromFilesFilter;
                lastCopyFromExcludeFilter = copyFromFilesExcludeFilter;
                lastFileName = sourceFileName;
            }
        } else {
            // On a cache hit only the name is reused and sourceLastModified stays -1, so the time
            // comes from the clock below.
            sourceFileName = lastFileName;
        }

        // When no file is found, a fixed example name and the current time are used so the preview
        // can still be produced.
        if (sourceFileName == null) {
            sourceFileName = "IMG-9172.png";
        }
        if (sourceLastModified == -1) {
            sourceLastModified = System.currentTimeMillis();
        }

        Map<String, String> replacements = new HashMap<>();

        // nextKeyword receives the map, which gains one entry per round, and the loop ends when it
        // returns null; each keyword maps to "<description>" so the preview shows labels instead
        // of real values.
        String insertedKeyword;
        while ((insertedKeyword = ActionUtils.nextKeyword(renameRegexInput.getText().toString(), replacements)) != null) {
            replacements.put(insertedKeyword, "<" + ActionUtils.describeKeyword(insertedKeyword) + ">");
        }

        // Posting to messageLive lets the observer registered with mode 1 display the preview.
        viewModel.messageLive.setValue(
                ActionUtils.applyRenamePattern(
                        renameRegexInput.getText().toString(),
                        sourceFileName,
                        sourceLastModified,
                        replacements
                )
        );
    }

    public final void saveAndClose() {
        final Bundle result = new Bundle();
        // The form is written into the action first so the returned parcel carries the latest
        // edits.
        applyToAction();
        // The held action is cast to Parcelable for the bundle, so UploadAction must implement
        // Parcelable for this cast to succeed.
        result.putParcelable("action", (Parcelable) viewModel.viewModelData.getValue());
        // The listener registered for "editAction" on the parent fragment manager receives the
        // bundle, and the fragment is then popped off the back stack.
        EditActionFragment.this.getParentFragmentManager().setFragmentResult("editAction", result);
        Navigation.findNavController(requireView()).popBackStack();
    }

    public final void applyToAction() {
        UploadAction action = (UploadAction) viewModel.viewModelData.getValue();
        // There is nothing to write into if the ViewModel was never seeded.
        if (action == null) {
            return;
        }

        action.setEnabled(enabledSwitch.isChecked());
        action.setName(nameInput.getText().toString());
        action.setCopyFromDir(copyFromInput.getText().toString());
        action.setCopyToDir(copyToInput.getText().toString());

        action.setCopyFromFilesFilter(copyFromFilesInput.getText().toString());
        action.setCopyFromFilesExcludeFilter(copyFromExcludeInput.getText().toString());
        action.setRenameToRegex(renameRegexInput.getText().toString());
        action.setShouldOverwrite(overwriteCheckBox.isChecked());
        action.setShouldCheckHash(checkHashCheckBox.isChecked());
        action.setShouldDeleteSourceFiles(deleteSourceCheckBox.isChecked());
        action.setDeleteSourceFilesAfter(deleteAfterCheckBox.isChecked());
        // Any amount that fails to parse as an int falls back to 30: "12" stores 12, while "" or
        // "1.5" stores 30.
        try {
            int timeAmount = Integer.parseInt(deleteAfterAmountInput.getText().toString());
            action.setDeleteSourceFilesAfterTimeAmount(timeAmount);
        } catch (NumberFormatException ignored) {
            action.setDeleteSourceFilesAfterTimeAmount(30);
        }

        // The unit is stored as the index that UploadActionConstants.getTimeUnitIndex returns for
        // the shown unit text.
        action.setDeleteSourceFilesAfterTimeUnit(UploadActionConstants.getTimeUnitIndex(timeUnitInput.getText().toString()));
        action.setRecursive(recursiveCheckBox.isChecked());
    }

    @Override
    public final void onDestroy() {
        // Writing the form back on destroy keeps unsaved edits in the nav-graph-scoped action,
        // even when the user leaves without saving.
        applyToAction();
        super.onDestroy();
    }

    @Override
    public final void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.edit_action, menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem itemId) {
        // Only the save item is handled here; any other item returns false so that other handlers
        // can process it.
        if (itemId.getItemId() == R.id.save_index_action_button) {
            saveAndClose();
        } else {
            return false;
        }
        return true;
    }
}
