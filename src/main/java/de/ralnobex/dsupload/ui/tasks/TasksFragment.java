package de.ralnobex.dsupload.ui.tasks;

import syno.filestation.SynoClient;

import androidx.core.app.NotificationManagerCompat;

import views.ViewBinder;

import app.upload.synology.ActionUtils;

import F.n_2;

import F0.p_2;

import main.FolderPickerViewModel;

import app.ui.LiveDataObserver;

import tasks.RenameClickListener;
import tasks.ResultCallback;
import tasks.TasksFragmentArgs;
import tasks.TasksViewModel;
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
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.ViewModelProvider;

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

    public Handler handler;
    public UploadTaskAdapter adapter;
    public boolean forceRun;
    public ArrayList<UploadAction> pendingActions;
    public Toast toast;
    public HashMap pendingParams;

    public p_2 binding;
    public TasksViewModel taskViewModel;
    public SynoClient currentRun;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        taskViewModel = (TasksViewModel) new ViewModelProvider((ViewModelStoreOwner) requireActivity()).get(TasksViewModel.class);

        View view = inflater.inflate(2131427390, container, false);
        int missingId = 2131231034;
        ListView listView = (ListView) ViewBinder.findChildViewById(view, 2131231034);
        if (listView != null) {
            missingId = 2131231176;
            ProgressBar progressBar = (ProgressBar) ViewBinder.findChildViewById(view, 2131231176);
            if (progressBar != null) {
                missingId = 2131231336;
                // The three required views are looked up in order, and missingId always holds the
                // ID being checked, so the exception at the end names the first view that was not
                // found.
                TextView statusText = (TextView) ViewBinder.findChildViewById(view, 2131231336);
                if (statusText != null) {
                    LinearLayout root = (LinearLayout) view;
                    binding = new p_2(root, listView, progressBar, statusText);
                    adapter = new UploadTaskAdapter(inflater.getContext(), UploadManager.uploadTasks);
                    listView.setAdapter(adapter);

                    pendingParams = new HashMap<>();
                    handler = new Handler(requireContext().getMainLooper());

                    FolderPickerViewModel folderPickerViewModel = (FolderPickerViewModel) new ViewModelProvider((ViewModelStoreOwner) requireActivity()).get(FolderPickerViewModel.class);
                    currentRun = (SynoClient) folderPickerViewModel.client.getValue();
                    UploadManager.attachUi((AppCompatActivity) requireActivity(), this, adapter);

                    taskViewModel.tasks.observe(getViewLifecycleOwner(), new LiveDataObserver(1, this));

                    Bundle bundle = getArguments();
                    if(bundle != null && !bundle.isEmpty()) {
                        // Read the navigation arguments
                        TasksFragmentArgs args = new TasksFragmentArgs();
                        bundle.setClassLoader(TasksFragmentArgs.class.getClassLoader());
                        if (bundle.containsKey("run_actions")) {
                            Parcelable[] parcelables = bundle.getParcelableArray("run_actions");
                            UploadAction[] runActions;
                            if (parcelables != null) {
                                runActions = new UploadAction[parcelables.length];
                                System.arraycopy(parcelables, 0, runActions, 0, parcelables.length);
                            } else {
                                runActions = null;
                            }
                            args.args.put("run_actions", runActions);
                        } else {
                            args.args.put("run_actions", null);
                        }
                        args.args.put("force_run",
                                bundle.containsKey("force_run") ? Boolean.valueOf(bundle.getBoolean("force_run"))
                                : Boolean.FALSE);

                        UploadAction[] actions = args.getRunActions();
                        if(actions != null && actions.length > 0) {
                            toast = Toast.makeText(requireActivity(), 2131820668, Toast.LENGTH_SHORT);
                            toast.show();
                            pendingActions = new ArrayList<>(Arrays.asList(actions));
                            forceRun = args.getForceRun();
                            Context context = requireContext();
                            ResultFuture future = new ResultFuture();
                            ActionUtils.executor.execute(new UploadRunnable(args.getForceRun(), pendingActions, pendingParams, future, context));
                            future.addCallback(new ResultCallback(this, 0));
                            // Clearing the arguments stops the same actions from being run again
                            // when the view is recreated, for example after a configuration
                            // change.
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
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView()
    {
        super.onDestroyView();
        // The UI is detached from the manager so that callbacks do not reach a destroyed view.
        // binding is then null, so updateProgress must not run after this.
        UploadManager.attachUi((AppCompatActivity) requireActivity(), null, null);
        binding = null;
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(2131558405, menu);

        if (UploadManager.paused) {
            menu.findItem(2131231297).setIcon(2131165362);
        }
        else {
            menu.findItem(2131231297).setIcon(2131165361);
        }

        // The value is unboxed directly, so the running LiveData must already hold a value when
        // the menu is built.
        boolean running = (Boolean) taskViewModel.running.getValue();
        MenuItem autoCancel = menu.findItem(2131231294);

        if (running) {
            autoCancel.setChecked(true).setIcon(2131165308);
        }
        else {
            autoCancel.setChecked(false).setIcon(2131165309);
        }
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // The bar is refreshed on resume, because progress may have changed while the fragment was
        // not visible.
        updateProgress(UploadManager.currentRun);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        CopyOnWriteArrayList<UploadTask> uploadTasks = UploadManager.uploadTasks;

        if (item.getItemId() == 2131231294) {
            // This toggles the running flag in the view model and then reads it back, so the icon
            // follows the stored value.
            boolean isRunning = !(Boolean) taskViewModel.running.getValue();
            taskViewModel.running.setValue(isRunning);

            if ((Boolean) taskViewModel.running.getValue()) {
                item.setIcon(2131165308).setChecked(true);
            }
            else {
                item.setIcon(2131165309).setChecked(false);
            }
            return true;
        }
        if (item.getItemId() == 2131231297) {
            if (UploadManager.paused) {
                item.setIcon(2131165361).setChecked(false);
                UploadManager.paused = false;
                // Clearing paused alone does not wake the workers. They wait on pauseLock, so they
                // must be notified while holding that lock.
                Object lock = UploadManager.pauseLock;
                synchronized (lock) {
                    lock.notifyAll();
                }
            }
            else {
                item.setIcon(2131165362).setChecked(true);
                UploadManager.paused = true;
            }
        }
        else {
            if (!uploadTasks.isEmpty()) {
                if (item.getItemId() == 2131231295) {
                    // The loop walks backwards so that removing an index does not shift the tasks
                    // still to be checked.
                    for (int i = uploadTasks.size() - 1; i >= 0; --i) {
                        UploadTaskStatus currentStatus = uploadTasks.get(i).status;
                        if (currentStatus == UploadTaskStatus.COMPLETED || currentStatus == UploadTaskStatus.SKIPPED) {
                            uploadTasks.remove(i);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    return true;
                }
                if (item.getItemId() == 2131231296) {
                    uploadTasks.clear();
                    NotificationManagerCompat notifications = SourceFileHandler.notificationHelper;
                    if(notifications != null) {
                        notifications.cancel(42);
                    }
                    // A fresh UploadRun resets every progress counter, so the bar and the status
                    // text show the emptied state.
                    UploadManager.currentRun = new UploadRun();
                    adapter.notifyDataSetChanged();
                    updateProgress(UploadManager.currentRun);
                }
                else if (item.getItemId() == 2131231189) {
                    // Retrying needs a client from the folder picker. Without one, only a toast is
                    // shown.
                    if (currentRun == null) {
                        Toast.makeText(requireContext(), 2131820799, Toast.LENGTH_SHORT).show();
                    }
                    else if (UploadManager.retryFailedTasks()) {
                        adapter.notifyDataSetChanged();
                        UploadManager.start(requireContext(), currentRun);
                    }
                }
            }
        }
        return false;
    }

    /**
     * This handles the outcome of an UploadRunnable. If it produced tasks, they are queued and
     * started. An empty outcome either asks the user for a missing input variable or ends the
     * pending run with a toast.
     */
    public final void handleTaskResult(Pair<Context, UploadOutcome> result) {
        Context context = result.first;
        UploadOutcome outcome = result.second;
        ArrayList<UploadTask> tasks = outcome.tasks;

        if(toast != null) toast.cancel();

        if(tasks.size() > 0) {
            forceRun = false;
            pendingActions = null;
            adapter.notifyDataSetChanged();
            SynoClient synoClient = TasksFragment.this.currentRun;
            ArrayList<UploadTask> newTasks = new ArrayList<>(tasks);
            if (!newTasks.isEmpty()) {
                UploadManager.uploadTasks.addAll(newTasks);
                // New tasks only extend the counters of a run that is already running. Otherwise
                // start() is left to size the run itself, so counting them here too would count
                // them twice.
                if (UploadManager.started.get()) {
                    UploadManager.currentRun.numTasks.addAndGet(newTasks.size());
                    for (UploadTask task : newTasks) {
                        UploadManager.currentRun.numBytesTotal.addAndGet(task.fileSize);
                    }
                }
                UploadManager.start(context, synoClient);
            }
        } else {
            OutcomeKind kind = outcome.kind;
            // The pending actions and forceRun are kept here so that the dialog's listener can
            // rerun them once the user has entered the value.
            if (kind == OutcomeKind.INPUT_VARIABLE_NEEDED) {
                String variableName = ActionUtils.describe(outcome.variable);
                RenameClickListener dialogListener = new RenameClickListener(this, variableName, context);
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
                String msg = context.getString(2131820831, variableName);
                builder.setMessage(msg);
                builder.setView(2131427379);
                builder.setNegativeButton(2131820605, dialogListener);
                builder.setPositiveButton(2131820818, dialogListener);
                AlertDialog dialog = builder.create();
                dialog.show();
                EditText editText = (EditText)dialog.findViewById(2131231348);
                editText.requestFocus();
                // The zero-delay post runs after the dialog's layout pass, so the focused field is
                // ready when n_2 runs.
                editText.postDelayed(new n_2(context, 3, editText), 0L);
            } else {
                TasksFragment.this.forceRun = false;
                TasksFragment.this.pendingActions = null;
                // Both failure kinds clear the pending state. Only the message differs between "no
                // files for filters" and any other kind.
                Toast.makeText(context, kind == OutcomeKind.NO_FILES_FOR_FILTERS_FOUND ? 2131820796 : 2131820795, Toast.LENGTH_LONG).show();
            }
        }
    }

    public final void updateProgress(UploadRun uploadRun) {
        int tasksDone = uploadRun.numTasksDone.get();
        int numTasks = uploadRun.numTasks.get();
        long numBytesUploaded = uploadRun.numBytesUploaded.get();
        long numBytesIncludingSkipped = uploadRun.numBytesUploadedIncludingSkipped.get();
        long totalBytes = uploadRun.numBytesTotal.get();
        // Percentage of bytes handled, counting skipped files. For example, 250 of 1000 bytes
        // gives 25. When the total is 0, the divisor falls back to at least 1 to avoid dividing by
        // zero, and the result is then forced to 0 below.
        int percent = (int)((float)(100L * numBytesIncludingSkipped) / (float)(totalBytes == 0L ? Math.max(1L, numBytesIncludingSkipped) : totalBytes));
        // A run with no known total bytes always shows 0% rather than a ratio computed against the
        // fallback divisor.
        if(totalBytes == 0L) {
            percent = 0;
        }

        ((ProgressBar) this.binding.i).setProgress(percent);
        String num = Formatter.formatFileSize(this.requireContext(), numBytesUploaded);
        String total = Formatter.formatFileSize(this.requireContext(), totalBytes);
        String statusText = this.getString(2131820821, tasksDone, numTasks, num, total);
        ((TextView) this.binding.j).setText(statusText);
    }

}
