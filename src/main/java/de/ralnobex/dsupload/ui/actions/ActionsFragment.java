/*
 * Shows the stored upload actions in a list and lets the user add, duplicate, enable, disable and
 * delete them, or start a run. The list lives in an activity-scoped ActionsViewModel; the edits
 * made in this class change it in place, then call saveActions and refresh the adapter. runActions
 * passes a chain of gates before navigating to the run screen: something to run, signed in,
 * storage access, then battery optimization exemption. A gate that must wait for the user stores
 * the request in the static pending fields and returns. For the two settings screens,
 * onActivityResult re-enters runActions, so every gate is checked again.
 */
package de.ralnobex.dsupload.ui.actions;

import views.ViewBinder;

import androidx.lifecycle.ViewModelProvider;

import app.ui.DialogClickListener;
import app.ui.ActionItemClickListener;
import app.ui.FragmentItemClickListener;
import app.ui.ClickNavigator;
import app.ui.ClickHandler;
import app.ui.ActionEditArgs;
import app.ui.RunTasksArgs;
import app.ui.UploadAdapter;
import app.ui.ActionsViewModel;
import app.ui.ActionsViewModelFactory;
import app.ui.LiveDataObserver;
import app.ui.ActionResultHandler;

import main.FolderPickerViewModel;

import dialogs.DialogFactory;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import androidx.navigation.Navigation;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.activity.result.ActivityResultLauncher;

import com.google.android.material.button.MaterialButton;

import de.ralnobex.dsupload.R;
import de.ralnobex.dsupload.data.model.actions.UploadAction;

import java.util.ArrayList;
import java.util.HashMap;

public class ActionsFragment
extends Fragment {
    /**
     * Holds the list of a run that is waiting for a permission or settings screen to return, and
     * whether it is forced; static so onActivityResult can resume it. The list is cleared only
     * once the run is actually started.
     */
    public static ArrayList pendingRunActions;
    public static boolean pendingForceRun;
    public ActionsViewModel actionsViewModel;
    /**
     * The client LiveData of this view model is what runActions uses to decide whether the user is
     * signed in.
     */
    public FolderPickerViewModel uploadViewModel;
    public UploadAdapter actionsAdapter;
    public ActivityResultLauncher storagePermissionLauncher;

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.actions_options, menu);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Both view models come from the activity's provider, so they are the activity's instances
        // and outlive this fragment's view. ActionsViewModel needs a context, hence the factory.
        actionsViewModel = new ViewModelProvider(this.requireActivity(), new ActionsViewModelFactory(this.getContext())).get(ActionsViewModel.class);
        uploadViewModel = new ViewModelProvider(this.requireActivity()).get(FolderPickerViewModel.class);
        View view = layoutInflater.inflate(R.layout.fragment_actions, viewGroup, false);
        // missingViewId is moved on before each lookup, so a null lookup is reported under exactly
        // that view. A missing add button reports button_add_action; a present button with no list
        // reports actions_list.
        int missingViewId = R.id.button_add_action;
        MaterialButton materialButton = (MaterialButton) ViewBinder.findChildViewById(view, R.id.button_add_action);
        if (materialButton != null) {
            missingViewId = R.id.actions_list;
            ListView listView = (ListView) ViewBinder.findChildViewById(view, R.id.actions_list);
            if (listView != null) {
                missingViewId = R.id.button_run_all;
                MaterialButton materialButton2 = (MaterialButton) ViewBinder.findChildViewById(view, R.id.button_run_all);
                if (materialButton2 != null) {
                    ConstraintLayout constraintLayout = (ConstraintLayout) view;
                    // The adapter is built on the list currently held by the LiveData, the same
                    // object that later methods edit in place before calling notifyDataSetChanged.
                    listView.setAdapter(this.actionsAdapter = new UploadAdapter(constraintLayout.getContext(), R.layout.list_item_action, R.id.action_title, this.actionsViewModel.actions.getValue()));
                    this.actionsViewModel.actions.observe(this.getViewLifecycleOwner(), new LiveDataObserver(0, this));
                    listView.setOnItemClickListener(new ActionItemClickListener(this, constraintLayout));
                    this.actionsAdapter.fragment = new FragmentItemClickListener(0, this);
                    // Registering the fragment makes a long press on a row call
                    // onCreateContextMenu below, and the picked item goes to
                    // onContextItemSelected.
                    listView.setOnCreateContextMenuListener(this);
                    materialButton.setOnClickListener(new ClickNavigator(constraintLayout, 0));
                    materialButton2.setOnClickListener(new ClickHandler(this, 0));
                    // Results posted under "editAction" and "deleteAction" arrive while this
                    // fragment is at least started. The two listeners differ only in the number
                    // passed to ActionResultHandler.
                    this.getParentFragmentManager().setFragmentResultListener("editAction", this, new ActionResultHandler(this, 1));
                    this.getParentFragmentManager().setFragmentResultListener("deleteAction", this, new ActionResultHandler(this, 2));
                    // Without this call, onCreateOptionsMenu is not invoked and the toolbar menu
                    // does not appear.
                    this.setHasOptionsMenu(true);
                    return constraintLayout;
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingViewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean handled = true;
        if (menuItem.getItemId() == R.id.menu_add_action) {
            Navigation.findNavController(this.requireView()).navigate(new ActionEditArgs());
            return handled;
        }
        if (menuItem.getItemId() == R.id.menu_run_all) {
            // Run-all from the toolbar is never forced, so disabled actions are not counted.
            this.runActions(this.actionsViewModel.actions.getValue(), false);
            return handled;
        }
        return false;
    }

    public final void removeAction(UploadAction uploadAction) {
        // Matches by UUID rather than by reference and removes only the first match; when nothing
        // matches, the list is still saved. The LiveData value is not reset, so its observers are
        // not notified and the adapter is refreshed directly.
        ArrayList arrayList = this.actionsViewModel.actions.getValue();
        int n = 0;
        while (n < arrayList.size()) {
            UploadAction uploadAction2 = (UploadAction) arrayList.get(n);
            if (uploadAction2.getUuid().equals(uploadAction.getUuid())) {
                arrayList.remove(n);
                break;
            }
            ++n;
        }
        this.actionsViewModel.saveActions(this.requireContext());
        this.actionsAdapter.notifyDataSetChanged();
    }

    public final void runActions(ArrayList actions, boolean forceRun) {
        // Example: for actions [A enabled and deleting its source, B disabled] with forceRun
        // false, only A is counted and both flags end true. With forceRun true, B is counted too
        // and its delete setting also feeds deletesSourceFiles.
        boolean hasRunnableAction = false;
        boolean deletesSourceFiles = false;
        for (UploadAction uploadAction : (ArrayList<UploadAction>) actions) {
            if (!uploadAction.isEnabled() && !forceRun) continue;
            deletesSourceFiles = deletesSourceFiles || uploadAction.shouldDeleteSourceFiles();
            hasRunnableAction = true;
        }
        if (!hasRunnableAction) {
            Toast.makeText(this.getContext(), R.string.no_enabled_actions, Toast.LENGTH_SHORT).show();
            return;
        }
        // A null client stops here, before anything is stored for a later retry.
        if (this.uploadViewModel.client.getValue() == null) {
            Toast.makeText(this.getContext(), R.string.not_signed_in, Toast.LENGTH_SHORT).show();
            return;
        }
        // The copy is stored before any gate that may leave the screen, so a later retry uses this
        // snapshot even if actions are added or removed meanwhile.
        pendingRunActions = new ArrayList(actions);
        pendingForceRun = forceRun;
        // From API 30, broad file access is the all-files-access special permission, granted on a
        // settings screen and returned under request code 0. Older versions use the runtime READ
        // permission.
        if (Build.VERSION.SDK_INT >= 30) {
            if (!Environment.isExternalStorageManager()) {
                Toast.makeText(this.requireContext(), R.string.all_files_access_needed, Toast.LENGTH_LONG).show();
                Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION", Uri.parse("package:" + this.requireContext().getPackageName()));
                this.startActivityForResult(intent, 0, null);
                return;
            }
        } else {
            // Permissions are asked one at a time: a missing READ is requested first, and WRITE is
            // only checked once READ is granted. The launcher's result goes to
            // ActionResultHandler, not to onActivityResult.
            if (ContextCompat.checkSelfPermission(this.requireContext(), "android.permission.READ_EXTERNAL_STORAGE") != 0) {
                this.storagePermissionLauncher.launch(new String[]{"android.permission.READ_EXTERNAL_STORAGE"});
                return;
            }
            // write access is only needed when source files get deleted
            if (deletesSourceFiles && ContextCompat.checkSelfPermission(this.requireContext(), "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                this.storagePermissionLauncher.launch(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
                return;
            }
        }
        // The run screen is reached only when the app is exempt from battery optimizations. The
        // whole list, disabled actions included, is passed together with the force_run flag.
        if (((PowerManager) this.requireContext().getSystemService("power")).isIgnoringBatteryOptimizations(this.requireContext().getPackageName())) {
            RunTasksArgs runTasksArgs = new RunTasksArgs();
            UploadAction[] uploadActionArray = (UploadAction[]) actions.toArray(new UploadAction[0]);
            HashMap arguments = runTasksArgs.arguments;
            arguments.put("run_actions", uploadActionArray);
            arguments.put("force_run", forceRun);
            Navigation.findNavController(this.requireView()).navigate(runTasksArgs);
            pendingRunActions = null;
            return;
        }
        Toast.makeText(this.requireContext(), R.string.battery_optimization_needed, Toast.LENGTH_LONG).show();
        Intent intent = new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", Uri.parse("package:" + this.requireContext().getPackageName()));
        // Request code 1 ties the return from this settings screen to the battery branch of
        // onActivityResult.
        this.startActivityForResult(intent, 1, null);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 0: all files access request, 1: battery optimization request
        if (requestCode == 0) {
            // This branch is reached only from the API 30+ path in runActions, where
            // isExternalStorageManager exists. resultCode is ignored, and the outcome is judged by
            // asking the system again. On success, runActions restarts every gate, so it may go on
            // to the battery request.
            if (!Environment.isExternalStorageManager()) {
                Toast.makeText(this.getContext(), this.getString(R.string.all_files_access_denied), Toast.LENGTH_LONG).show();
            } else {
                this.runActions(pendingRunActions, pendingForceRun);
            }
        } else if (requestCode == 1) {
            if (!((PowerManager) this.requireContext().getSystemService("power")).isIgnoringBatteryOptimizations(this.requireContext().getPackageName())) {
                Toast.makeText(this.getContext(), this.getString(R.string.battery_optimization_still_on), Toast.LENGTH_LONG).show();
            } else {
                this.runActions(pendingRunActions, pendingForceRun);
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public final boolean onContextItemSelected(MenuItem menuItem) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo();
        UploadAction uploadAction = (UploadAction) this.actionsAdapter.getItem(menuInfo.position);
        if (menuItem.getItemId() == R.id.context_delete) {
            // This branch only shows a confirmation dialog and returns, without the save and
            // refresh that the other items get.
            DialogFactory.createConfirmDialog(this.requireContext(), this.getString(R.string.delete_action_confirm), null, new DialogClickListener(this, uploadAction, 0)).create().show();
            return true;
        }
        if (menuItem.getItemId() == R.id.context_duplicate) {
            this.actionsViewModel.actions.getValue().add(uploadAction.duplicate());
        } else if (menuItem.getItemId() == R.id.context_enable) {
            uploadAction.setEnabled(true);
        } else {
            // Any other item returns false, leaving the selection to other handlers.
            if (menuItem.getItemId() != R.id.context_disable) {
                return false;
            }
            uploadAction.setEnabled(false);
        }
        // Duplicate, enable and disable all end here: the edited list is persisted and the rows
        // are redrawn.
        this.actionsViewModel.saveActions(this.requireContext());
        this.actionsAdapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // Activity result launchers must be registered before the fragment reaches the started
        // state, so the permission launcher is created here, before runActions can need it.
        this.storagePermissionLauncher = this.registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new ActionResultHandler(this, 0));
        super.onCreate(bundle);
    }

    @Override
    public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        // Without menu info there is no row position to look up, so no menu is built.
        if (contextMenuInfo == null) {
            return;
        }
        requireActivity().getMenuInflater().inflate(R.menu.actions_context, contextMenu);
        AdapterView.AdapterContextMenuInfo adapterMenuInfo = (AdapterView.AdapterContextMenuInfo) contextMenuInfo;
        UploadAction uploadAction = (UploadAction) this.actionsAdapter.getItem(adapterMenuInfo.position);
        contextMenu.setHeaderTitle(uploadAction.getName());
        // Only one of enable and disable is shown: the one that would change the action's current
        // state.
        contextMenu.findItem(R.id.context_enable).setVisible(!uploadAction.isEnabled());
        contextMenu.findItem(R.id.context_disable).setVisible(uploadAction.isEnabled());
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
    }
}
