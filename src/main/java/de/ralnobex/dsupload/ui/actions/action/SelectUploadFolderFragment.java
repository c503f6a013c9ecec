/*
 * Lets the user browse folders on the server through the File Station API and choose one. onCreate
 * takes the API client from the activity-scoped FolderPickerViewModel. onCreateView takes the
 * activity-scoped UploadFolderViewModel, shows its folders in a list and restores the current path
 * from the arguments or the saved state. loadFolders disables the select button and lists shared
 * folders when the path is empty or "/", and the subfolders of the path otherwise; both cases
 * report to FolderListCallback. onSaveInstanceState stores the path that onCreateView reads back.
 */
package de.ralnobex.dsupload.ui.actions.action;

import model.ErrorResult;

import views.ViewBinder;

import app.ui.FragmentItemClickListener;
import app.ui.UploadAdapter;

import actions.DialogConfirmListener;
import actions.MultiActionClickListener;
import actions.ActionTextWatcher;
import actions.UploadFolderObserver;
import actions.FolderListCallback;
import actions.SelectUploadFolderArgs;
import actions.UploadFolderViewModel;

import syno.filestation.SynoResponseCallback;
import syno.filestation.FolderListRequest;
import syno.filestation.SynoClient;

import futures.ResultFuture;

import main.FolderPickerViewModel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import binding.SelectFolderBinding;

import com.google.android.material.button.MaterialButton;

import de.ralnobex.dsupload.R;

public class SelectUploadFolderFragment extends Fragment {
    public UploadFolderViewModel folderViewModel;

    public SelectFolderBinding binding;

    public UploadAdapter folderAdapter;
    /**
     * Assigned in onCreate from FolderPickerViewModel, so loadFolders relies on onCreate having
     * run and on that LiveData holding a client.
     */
    public SynoClient apiClient;

    /**
     * Set to true when a listing starts; the loadFolders code never clears it.
     */
    public boolean isLoading;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        folderViewModel = new ViewModelProvider(requireActivity()).get(UploadFolderViewModel.class);

        View view = inflater.inflate(R.layout.fragment_select_upload_folder, container, false);

        // Every required view is looked up in turn; the first missing one leaves the block and is reported below.
        int missingId;
        lookup:
        {
            missingId = R.id.button_select_folder;
            MaterialButton selectButton = (MaterialButton) ViewBinder.findChildViewById(view, R.id.button_select_folder);
            if (selectButton == null) {
                break lookup;
            }
            missingId = R.id.folder_path;
            TextView pathText = (TextView) ViewBinder.findChildViewById(view, R.id.folder_path);
            if (pathText == null) {
                break lookup;
            }
            missingId = R.id.folders_list;
            ListView listView = (ListView) ViewBinder.findChildViewById(view, R.id.folders_list);
            if (listView == null) {
                break lookup;
            }

            LinearLayout root = (LinearLayout) view;
            binding = new SelectFolderBinding(root, selectButton, pathText, listView);

            // The adapter is given the folder list held by the ViewModel at the time it is
            // created, and it receives this fragment.
            folderAdapter = new UploadAdapter(this, inflater.getContext(), folderViewModel.folders.getValue());
            listView.setAdapter(folderAdapter);
            listView.setOnItemClickListener(new FragmentItemClickListener(1, this));

            folderViewModel.path.observe(getViewLifecycleOwner(), new UploadFolderObserver(this, pathText, 0));

            MaterialButton b = (MaterialButton) binding.selectButton;
            // The select button uses the shared click listener in mode 2 and is given the root
            // layout.
            b.setOnClickListener(new MultiActionClickListener(this, 2, root));

            // On a fresh start the "path" argument is required and must be non-null; either fault
            // throws IllegalArgumentException.
            if (savedInstanceState == null || savedInstanceState.isEmpty()) {
                SelectUploadFolderArgs args = null;
                if (getArguments() != null && !getArguments().isEmpty()) {
                    Bundle arguments = getArguments();
                    args = new SelectUploadFolderArgs();
                    arguments.setClassLoader(SelectUploadFolderArgs.class.getClassLoader());
                    if (!arguments.containsKey("path")) {
                        throw new IllegalArgumentException("Required argument \"path\" is missing and does not have an android:defaultValue");
                    }
                    String path = arguments.getString("path");
                    if (path == null) {
                        throw new IllegalArgumentException("Argument \"path\" is marked as non-null but was passed a null value.");
                    }
                    args.arguments.put("path", path);
                }

                if (args != null) {
                    folderViewModel.setPath(args.getPath());
                }
            } else {
                // On recreation the saved path is applied only when it differs from the
                // ViewModel's path, which may have outlived the view because the ViewModel is
                // activity-scoped.
                String path = savedInstanceState.getString("path");
                if (!path.equals(folderViewModel.path.getValue())) {
                    folderViewModel.setPath(path);
                }
            }

            setHasOptionsMenu(true);
            return root;
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public final void loadFolders() {
        // The select button stays disabled and the adapter is refreshed before the request is
        // sent.
        isLoading = true;
        ((MaterialButton) binding.selectButton).setEnabled(false);
        folderAdapter.notifyDataSetChanged();

        // An empty path or "/" means the top level, so shared folders are listed instead of a
        // directory.
        if (TextUtils.isEmpty(folderViewModel.path.getValue()) || folderViewModel.path.getValue().equals("/")) {
            ResultFuture f = new ResultFuture();
            try {
                Uri.Builder builder = this.apiClient.buildBaseUri();
                // requireLogin runs inside the try, so a failure there or while building the
                // request completes the future with an ErrorResult instead of throwing.
                this.apiClient.requireLogin();
                builder.path("/webapi/entry.cgi").appendQueryParameter("api", "SYNO.FileStation.List")
                        .appendQueryParameter("version", "2").appendQueryParameter("method", "list_share");
                this.apiClient.enqueue(builder, new SynoResponseCallback(this.apiClient, f, 2), this.apiClient.cachedQueue);
            } catch (Exception e) {
                f.complete(new ErrorResult(e));
            }
            // Mode 2 marks a share listing for the callback, and mode 0 below marks a directory
            // listing.
            f.addCallback(new FolderListCallback(this, 2));
        } else {
            String path = folderViewModel.path.getValue();

            // The FolderListRequest is built for the current path with the arguments "dir" and 0.
            this.apiClient.executeAction(new FolderListRequest(this.apiClient, path, "dir", 0))
                    .addCallback(new FolderListCallback(this, 0));
        }
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FolderPickerViewModel model = new ViewModelProvider(this.requireActivity()).get(FolderPickerViewModel.class);
        this.apiClient = model.client.getValue();
    }

    @Override
    public final void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.folder_options, menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.menu_create_folder) {
            // Shows a dialog for naming a new folder; confirming runs DialogConfirmListener in
            // mode 1.
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.getContext());

            dialogBuilder.setTitle(R.string.create_folder);
            dialogBuilder.setView(R.layout.create_folder_input_layout);
            dialogBuilder.setPositiveButton(R.string.dialog_create, new DialogConfirmListener(this, 1));
            dialogBuilder.setNegativeButton(R.string.dialog_cancel, null);
            android.app.AlertDialog dialog = dialogBuilder.create();
            dialog.show();

            // The positive button exists only after show().
            Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            // The create button starts disabled, and the watcher on the name field is given the
            // button.
            positiveButton.setEnabled(false);

            // The name field comes from create_folder_input_layout, which setView placed in the
            // dialog, so it is looked up on the dialog after show().
            TextView name = (TextView) dialog.findViewById(R.id.create_folder_name_input);
            name.addTextChangedListener(new ActionTextWatcher(this, positiveButton, 1));
        } else {
            return false;
        }
        return true;
    }

    @Override
    public final void onSaveInstanceState(Bundle state) {
        // onCreateView reads this "path" entry back when the fragment is recreated.
        state.putString("path", (String) (folderViewModel.path.getValue()));
    }
}
