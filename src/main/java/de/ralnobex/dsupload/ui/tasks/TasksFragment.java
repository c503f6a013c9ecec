/*
 * Shows the upload task list with overall progress, and turns navigation arguments into new upload
 * tasks. onCreateView binds the views and attaches an adapter over the static
 * UploadManager.uploadTasks list. When "run_actions" are passed, it runs an UploadRunnable on
 * ActionUtils.executor and registers a ResultCallback on this fragment with the returned
 * ResultFuture. handleTaskResult then appends the produced tasks and starts UploadManager, asks
 * for an input variable in a dialog, or shows a toast. The options menu flips the view model's
 * running flag, pauses or resumes through UploadManager's static paused flag and pauseLock, and
 * clears or retries tasks. updateProgress redraws the bar and status line from an UploadRun.
 */
package de.ralnobex.dsupload.ui.tasks;

import syno.filestation.SynoClient;

import androidx.core.app.NotificationManagerCompat;

import views.ViewBinder;

import app.upload.synology.ActionUtils;

import databinding.TasksBinding;

import main.FolderPickerViewModel;

import app.ui.LiveDataObserver;

import tasks.RenameClickListener;
import tasks.ResultCallback;
import tasks.TasksFragmentArgs;
import tasks.TasksViewModel;
import tasks.ShowKeyboardRunnable;
import tasks.UploadTaskAdapter;

import futures.ResultFuture;

import util.SourceFileHandler;

import upload.OutcomeKind;
import app.upload.synology.UploadManager;
import upload.UploadOutcome;
import app.upload.synology.UploadRunnable;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.format.Formatter;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import de.ralnobex.dsupload.R;
import de.ralnobex.dsupload.data.model.UploadRun;
import de.ralnobex.dsupload.data.model.actions.UploadAction;
import de.ralnobex.dsupload.data.model.actions.UploadTaskStatus;
import de.ralnobex.dsupload.data.model.tasks.UploadTask;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class TasksFragment extends Fragment {

    /**
     * Bound to the main thread's looper; a new one is created on every onCreateView.
     */
    public Handler handler;
    public UploadTaskAdapter adapter;
    /**
     * Copied from the "force_run" argument when a run is launched. It is reset to false once
     * handleTaskResult gets tasks or a non-input outcome, and kept when an input variable is
     * needed.
     */
    public boolean forceRun;
    /**
     * The actions of the run being prepared, handed to UploadRunnable as this same list. It is set
     * to null under the same conditions as forceRun.
     */
    public ArrayList<UploadAction> pendingActions;
    /**
     * The "preparing" toast; handleTaskResult cancels it as soon as any outcome arrives.
     */
    public Toast toast;
    /**
     * Created empty per view and passed to every UploadRunnable launched from onCreateView.
     */
    public HashMap pendingParams;

    public TasksBinding binding;
    /**
     * Activity-scoped, so its running flag survives this fragment's view being destroyed and
     * recreated.
     */
    public TasksViewModel taskViewModel;
    /**
     * Snapshot of the folder picker's client taken in onCreateView; it may be null, which the
     * retry item checks for.
     */
    public SynoClient client;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Fetched before inflation because the LiveData observer and the options menu both read
        // it.
        taskViewModel = new ViewModelProvider(requireActivity()).get(TasksViewModel.class);

        View view = inflater.inflate(R.layout.fragment_tasks, container, false);
        // missingId is advanced before each lookup, so if a view is absent the exception below
        // names the first missing ID in the order list, progress, status.
        int missingId = R.id.tasks_list;
        ListView listView = (ListView) ViewBinder.findChildViewById(view, R.id.tasks_list);
        if (listView != null) {
            missingId = R.id.tasks_progress;
            ProgressBar progressBar = (ProgressBar) ViewBinder.findChildViewById(view, R.id.tasks_progress);
            if (progressBar != null) {
                missingId = R.id.tasks_status;
                TextView statusText = (TextView) ViewBinder.findChildViewById(view, R.id.tasks_status);
                if (statusText != null) {
                    LinearLayout root = (LinearLayout) view;
                    binding = new TasksBinding(root, listView, progressBar, statusText);
                    // The adapter wraps the shared static task list itself, not a copy, so any
                    // change to it shows once notifyDataSetChanged is called.
                    adapter = new UploadTaskAdapter(inflater.getContext(), UploadManager.uploadTasks);
                    listView.setAdapter(adapter);

                    pendingParams = new HashMap<>();
                    handler = new Handler(requireContext().getMainLooper());

                    FolderPickerViewModel folderPickerViewModel = new ViewModelProvider(requireActivity()).get(FolderPickerViewModel.class);
                    client = folderPickerViewModel.client.getValue();
                    // Registers this activity, fragment and adapter with UploadManager.
                    // onDestroyView calls it again with nulls to undo this.
                    UploadManager.attachUi((AppCompatActivity) requireActivity(), this, adapter);

                    // Observes with the view lifecycle owner, so the observer is removed when this
                    // view is destroyed rather than when the fragment is.
                    taskViewModel.tasks.observe(getViewLifecycleOwner(), new LiveDataObserver(1, this));

                    Bundle bundle = getArguments();
                    if(bundle != null && !bundle.isEmpty()) {
                        // Read the navigation arguments
                        TasksFragmentArgs args = new TasksFragmentArgs();
                        // The class loader must be set before any parcelable is read, or the
                        // bundle cannot recreate UploadAction instances.
                        bundle.setClassLoader(TasksFragmentArgs.class.getClassLoader());
                        if (bundle.containsKey("run_actions")) {
                            Parcelable[] parcelables = bundle.getParcelableArray("run_actions");
                            UploadAction[] runActions;
                            if (parcelables != null) {
                                runActions = new UploadAction[parcelables.length];
                                // getParcelableArray returns a Parcelable[] that cannot be cast to
                                // UploadAction[]. arraycopy copies element by element with a store
                                // check instead, throwing ArrayStoreException if an element is not
                                // an UploadAction.
                                System.arraycopy(parcelables, 0, runActions, 0, parcelables.length);
                            } else {
                                runActions = null;
                            }
                            args.args.put("run_actions", runActions);
                        } else {
                            args.args.put("run_actions", null);
                        }
                        // A missing "force_run" key counts as false.
                        args.args.put("force_run",
                                bundle.containsKey("force_run") ? Boolean.valueOf(bundle.getBoolean("force_run"))
                                : Boolean.FALSE);

                        UploadAction[] actions = args.getRunActions();
                        // Only a non-null, non-empty action array starts work; otherwise the
                        // bundle is left untouched and nothing runs.
                        if(actions != null && actions.length > 0) {
                            toast = Toast.makeText(requireActivity(), R.string.preparing_tasks, Toast.LENGTH_SHORT);
                            toast.show();
                            pendingActions = new ArrayList<>(Arrays.asList(actions));
                            forceRun = args.getForceRun();
                            Context context = requireContext();
                            ResultFuture future = new ResultFuture();
                            // Preparation runs off the main thread. The runnable receives the same
                            // pendingActions list and pendingParams map that this fragment holds.
                            ActionUtils.executor.execute(new UploadRunnable(args.getForceRun(), pendingActions, pendingParams, future, context));
                            future.addCallback(new ResultCallback(this, 0));
                            // Emptying the arguments makes the isEmpty check above fail when the
                            // view is recreated, so the same actions are not launched a second
                            // time.
                            getArguments().clear();
                        }
                    }

                    // The fragment must still be registered with its manager
                    getParentFragmentManager().saveFragmentInstanceState(this);
                    setHasOptionsMenu(true);
                    return root;
                }
            }
        }
        // Reached only when one of the three lookups returned null.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView()
    {
        super.onDestroyView();
        // Detaches before the binding is dropped, passing null for both fragment and adapter.
        UploadManager.attachUi((AppCompatActivity) requireActivity(), null, null);
        binding = null;
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.tasks_options, menu);

        // The icon shows the action the button will take: resume while paused, pause while
        // running.
        if (UploadManager.paused) {
            menu.findItem(R.id.menu_pause).setIcon(R.drawable.ic_resume);
        }
        else {
            menu.findItem(R.id.menu_pause).setIcon(R.drawable.ic_pause);
        }

        // Unboxes the view model's current value; the item's checked state and icon mirror it.
        boolean running = (Boolean) taskViewModel.running.getValue();
        MenuItem runningItem = menu.findItem(R.id.menu_running);

        if (running) {
            runningItem.setChecked(true).setIcon(R.drawable.ic_running_on);
        }
        else {
            runningItem.setChecked(false).setIcon(R.drawable.ic_running_off);
        }
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // Redraws from whatever UploadRun is current each time the fragment comes back to the
        // foreground, because the counters may have moved while it was hidden.
        updateProgress(UploadManager.currentRun);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        CopyOnWriteArrayList<UploadTask> uploadTasks = UploadManager.uploadTasks;

        if (item.getItemId() == R.id.menu_running) {
            // LiveData.setValue is synchronous on the main thread, so the getValue call below
            // already returns the toggled value.
            boolean isRunning = !(Boolean) taskViewModel.running.getValue();
            taskViewModel.running.setValue(isRunning);

            if ((Boolean) taskViewModel.running.getValue()) {
                item.setIcon(R.drawable.ic_running_on).setChecked(true);
            }
            else {
                item.setIcon(R.drawable.ic_running_off).setChecked(false);
            }
            return true;
        }
        if (item.getItemId() == R.id.menu_pause) {
            if (UploadManager.paused) {
                item.setIcon(R.drawable.ic_pause).setChecked(false);
                // The flag is cleared before notifyAll, so any thread woken from waiting on
                // pauseLock sees paused as false. notifyAll must be called while holding that
                // lock's monitor.
                UploadManager.paused = false;
                Object lock = UploadManager.pauseLock;
                synchronized (lock) {
                    lock.notifyAll();
                }
            }
            else {
                item.setIcon(R.drawable.ic_resume).setChecked(true);
                // Pausing only sets the flag; no notification is needed to stop work.
                UploadManager.paused = true;
            }
        }
        else {
            // With an empty task list the clear and retry items do nothing.
            if (!uploadTasks.isEmpty()) {
                if (item.getItemId() == R.id.menu_clear_finished) {
                    // Walks backwards so a removal never shifts an index not yet visited. For two
                    // COMPLETED tasks, it removes index 1 and then index 0; a forward walk would
                    // skip the second after the first shift.
                    for (int i = uploadTasks.size() - 1; i >= 0; --i) {
                        UploadTaskStatus currentStatus = uploadTasks.get(i).status;
                        if (currentStatus == UploadTaskStatus.COMPLETED || currentStatus == UploadTaskStatus.SKIPPED) {
                            uploadTasks.remove(i);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    return true;
                }
                if (item.getItemId() == R.id.menu_clear_all) {
                    // Clear all also cancels the notification with ID 42 and replaces the current
                    // run with a new UploadRun, then redraws progress from it.
                    uploadTasks.clear();
                    NotificationManagerCompat notifications = SourceFileHandler.notificationHelper;
                    if(notifications != null) {
                        notifications.cancel(42);
                    }
                    UploadManager.currentRun = new UploadRun();
                    adapter.notifyDataSetChanged();
                    updateProgress(UploadManager.currentRun);
                }
                else if (item.getItemId() == R.id.menu_retry_failed) {
                    if (client == null) {
                        Toast.makeText(requireContext(), R.string.not_signed_in, Toast.LENGTH_SHORT).show();
                    }
                    else if (UploadManager.retryFailedTasks()) {
                        adapter.notifyDataSetChanged();
                        UploadManager.start(requireContext(), client);
                    }
                }
            }
        }
        // The pause, clear-all and retry branches fall through to here and report the item as not
        // consumed.
        return false;
    }

    /**
     * Takes the context and outcome as one pair. A non-empty task list means work was produced;
     * otherwise the outcome kind decides between an input dialog and a toast.
     */
    public final void handleTaskResult(Pair<Context, UploadOutcome> result) {
        Context context = result.first;
        UploadOutcome outcome = result.second;
        ArrayList<UploadTask> tasks = outcome.tasks;

        // Removes the "preparing" toast whatever the outcome is.
        if(toast != null) toast.cancel();

        if(tasks.size() > 0) {
            forceRun = false;
            pendingActions = null;
            adapter.notifyDataSetChanged();
            SynoClient synoClient = TasksFragment.this.client;
            ArrayList<UploadTask> newTasks = new ArrayList<>(tasks);
            if (!newTasks.isEmpty()) {
                UploadManager.uploadTasks.addAll(newTasks);
                // If a run is already started, the new tasks are added to its totals so progress
                // counts them. For example, three tasks of 10, 20 and 30 bytes add 3 to numTasks
                // and 60 to numBytesTotal.
                if (UploadManager.started.get()) {
                    UploadManager.currentRun.numTasks.addAndGet(newTasks.size());
                    for (UploadTask task : newTasks) {
                        UploadManager.currentRun.numBytesTotal.addAndGet(task.fileSize);
                    }
                }
                // Started with the context from the result and the client stored by onCreateView.
                UploadManager.start(context, synoClient);
            }
        } else {
            OutcomeKind kind = outcome.kind;
            if (kind == OutcomeKind.INPUT_VARIABLE_NEEDED) {
                String variableName = ActionUtils.describe(outcome.variable);
                // One listener serves both dialog buttons and is given the described variable name
                // and the context.
                RenameClickListener dialogListener = new RenameClickListener(this, variableName, context);
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
                String msg = context.getString(R.string.input_variable_prompt, variableName);
                builder.setMessage(msg);
                builder.setView(R.layout.dialog_input_variable);
                builder.setNegativeButton(R.string.dialog_cancel, dialogListener);
                builder.setPositiveButton(R.string.dialog_ok, dialogListener);
                AlertDialog dialog = builder.create();
                dialog.show();
                // The dialog's custom view exists only after show(), so the field is looked up
                // after the dialog is shown.
                EditText editText = (EditText)dialog.findViewById(R.id.etRuleValue);
                editText.requestFocus();
                // The zero-delay post runs after the dialog's layout pass, so the focused field is
                // ready when the keyboard is shown.
                editText.postDelayed(new ShowKeyboardRunnable(context, editText), 0L);
            } else {
                // Any other kind ends the request, and the toast tells NO_FILES_FOR_FILTERS_FOUND
                // apart from every other kind.
                TasksFragment.this.forceRun = false;
                TasksFragment.this.pendingActions = null;
                Toast.makeText(context, kind == OutcomeKind.NO_FILES_FOR_FILTERS_FOUND ? R.string.no_files_for_filters : R.string.no_files_to_upload, Toast.LENGTH_LONG).show();
            }
        }
    }

    public final void updateProgress(UploadRun uploadRun) {
        int tasksDone = uploadRun.numTasksDone.get();
        int numTasks = uploadRun.numTasks.get();
        long numBytesUploaded = uploadRun.numBytesUploaded.get();
        long numBytesIncludingSkipped = uploadRun.numBytesUploadedIncludingSkipped.get();
        long totalBytes = uploadRun.numBytesTotal.get();
        // Percent comes from bytes including skipped ones, truncated toward zero. For example, 250
        // of 1000 bytes gives 25000 / 1000 = 25.
        int percent = (int)((float)(100L * numBytesIncludingSkipped) / (float)(totalBytes == 0L ? Math.max(1L, numBytesIncludingSkipped) : totalBytes));
        // With a zero total the bar is forced to 0, whatever the division above gave.
        if(totalBytes == 0L) {
            percent = 0;
        }

        this.binding.progressBar.setProgress(percent);
        // The text shows bytes uploaded without skipped ones, so it can trail the bar when files
        // were skipped.
        String num = Formatter.formatFileSize(this.requireContext(), numBytesUploaded);
        String total = Formatter.formatFileSize(this.requireContext(), totalBytes);
        String statusText = this.getString(R.string.tasks_progress, tasksDone, numTasks, num, total);
        this.binding.statusText.setText(statusText);
    }

}
