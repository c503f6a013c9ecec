/*
 * Builds the end-of-run summary screen. It looks up each required view and throws
 * NullPointerException naming the first one missing. If the navigation arguments are non-empty, it
 * copies seven required values into SummaryArgs, throwing IllegalArgumentException for any absent
 * key, and writes them into the text views. Failed tasks switch the icon to a tinted warning and
 * reveal the retry button. Deletion lines are hidden when their counts are zero. Whether or not
 * arguments were given, each of the three buttons gets a SummaryClickListener with its own
 * integer, and the notification with ID 43 is cancelled.
 */
package de.ralnobex.dsupload.ui.tasks.summary;

import syno.filestation.SynoClient;

import androidx.core.app.NotificationManagerCompat;

import views.ViewBinder;

import androidx.core.content.res.ResourcesCompat;

import androidx.lifecycle.ViewModelProvider;

import util.SourceFileHandler;

import main.FolderPickerViewModel;

import summary.SummaryArgs;
import summary.SummaryClickListener;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import de.ralnobex.dsupload.R;

public class UploadSummaryFragment extends Fragment {

    /**
     * Read once from the activity-scoped folder picker view model when the view is created; it is
     * not refreshed afterwards.
     */
    public SynoClient client;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The client is read before inflation, so it is set even if a view lookup later throws.
        FolderPickerViewModel viewModel = new ViewModelProvider(requireActivity()).get(FolderPickerViewModel.class);
        client = viewModel.client.getValue();
        View fragmentView = inflater.inflate(R.layout.fragment_upload_summary, container, false);

        // missingId always holds the ID about to be looked up, so the exception at the end names
        // exactly the first view that was not found.
        int missingId = R.id.button_next_run;
        MaterialButton nextRunButton = (MaterialButton) ViewBinder.findChildViewById(fragmentView, R.id.button_next_run);
        if (nextRunButton != null) {
            missingId = R.id.button_new_setup;
            MaterialButton startNewSetupButton = (MaterialButton) ViewBinder.findChildViewById(fragmentView, R.id.button_new_setup);
            if (startNewSetupButton != null) {
                missingId = R.id.button_retry;
                MaterialButton retryButton = (MaterialButton) ViewBinder.findChildViewById(fragmentView, R.id.button_retry);
                if (retryButton != null) {
                    missingId = R.id.summary_deleted_bytes;
                    TextView deletedBytes = (TextView) ViewBinder.findChildViewById(fragmentView, R.id.summary_deleted_bytes);
                    if (deletedBytes != null) {
                        missingId = R.id.summary_deleted_files;
                        TextView deletedFiles = (TextView) ViewBinder.findChildViewById(fragmentView, R.id.summary_deleted_files);
                        if (deletedFiles != null) {
                            missingId = R.id.summary_uploaded_files;
                            TextView uploadedFiles = (TextView) ViewBinder.findChildViewById(fragmentView, R.id.summary_uploaded_files);
                            if (uploadedFiles != null) {
                                missingId = R.id.summary_failed_tasks;
                                TextView failedTasks = (TextView) ViewBinder.findChildViewById(fragmentView, R.id.summary_failed_tasks);
                                if (failedTasks != null) {
                                    missingId = R.id.summary_succeeded_tasks;
                                    TextView succeededTasks = (TextView) ViewBinder.findChildViewById(fragmentView, R.id.summary_succeeded_tasks);
                                    if (succeededTasks != null) {
                                        missingId = R.id.summary_icon;
                                        ImageView warningIcon = (ImageView) ViewBinder.findChildViewById(fragmentView, R.id.summary_icon);
                                        if (warningIcon != null) {
                                            missingId = R.id.summary_duration;
                                            TextView duration = (TextView) ViewBinder.findChildViewById(fragmentView, R.id.summary_duration);
                                            if (duration != null) {
                                                missingId = R.id.summary_uploaded_bytes;
                                                TextView uploadedBytes = (TextView) ViewBinder.findChildViewById(fragmentView, R.id.summary_uploaded_bytes);
                                                if (uploadedBytes != null) {
                                                    // The layout's root is cast to ScrollView, so the
                                                    // layout must have one at its top.
                                                    ScrollView root = (ScrollView) fragmentView;

                                                    // With no arguments or an empty bundle, every text
                                                    // view keeps its layout text and the retry button
                                                    // keeps its layout visibility, but the buttons are
                                                    // still wired below.
                                                    Bundle args = getArguments();
                                                    if(args != null && !args.isEmpty()) {
                                                        // Read the navigation arguments; all of them are required
                                                        SummaryArgs summary = new SummaryArgs();
                                                        // Set before any read, matching how the bundle is
                                                        // unpacked elsewhere for generated argument classes.
                                                        args.setClassLoader(SummaryArgs.class.getClassLoader());
                                                        // Each key is checked before it is read. Once any
                                                        // argument is present, a single missing key aborts
                                                        // view creation.
                                                        if (!args.containsKey("num_tasks_succeeded")) {
                                                            throw new IllegalArgumentException("Required argument \"num_tasks_succeeded\" is missing and does not have an android:defaultValue");
                                                        }
                                                        summary.arguments.put("num_tasks_succeeded", args.getInt("num_tasks_succeeded"));
                                                        if (!args.containsKey("num_tasks_failed")) {
                                                            throw new IllegalArgumentException("Required argument \"num_tasks_failed\" is missing and does not have an android:defaultValue");
                                                        }
                                                        summary.arguments.put("num_tasks_failed", args.getInt("num_tasks_failed"));
                                                        if (!args.containsKey("num_uploaded_files")) {
                                                            throw new IllegalArgumentException("Required argument \"num_uploaded_files\" is missing and does not have an android:defaultValue");
                                                        }
                                                        summary.arguments.put("num_uploaded_files", args.getInt("num_uploaded_files"));
                                                        if (!args.containsKey("num_uploaded_bytes")) {
                                                            throw new IllegalArgumentException("Required argument \"num_uploaded_bytes\" is missing and does not have an android:defaultValue");
                                                        }
                                                        // Byte counts and duration are read with getLong,
                                                        // while task and file counts use getInt. The sender
                                                        // must store each value with the matching type.
                                                        summary.arguments.put("num_uploaded_bytes", args.getLong("num_uploaded_bytes"));
                                                        if (!args.containsKey("num_deleted_files")) {
                                                            throw new IllegalArgumentException("Required argument \"num_deleted_files\" is missing and does not have an android:defaultValue");
                                                        }
                                                        summary.arguments.put("num_deleted_files", args.getInt("num_deleted_files"));
                                                        if (!args.containsKey("num_deleted_bytes")) {
                                                            throw new IllegalArgumentException("Required argument \"num_deleted_bytes\" is missing and does not have an android:defaultValue");
                                                        }
                                                        summary.arguments.put("num_deleted_bytes", args.getLong("num_deleted_bytes"));
                                                        if (!args.containsKey("duration")) {
                                                            throw new IllegalArgumentException("Required argument \"duration\" is missing and does not have an android:defaultValue");
                                                        }
                                                        summary.arguments.put("duration", args.getLong("duration"));

                                                        // Counts are turned into strings with String.valueOf
                                                        // before being passed to the format resource.
                                                        succeededTasks.setText(getString(R.string.summary_succeeded_tasks, String.valueOf(summary.getNumTasksSucceeded())));

                                                        int numTasksFailed = summary.getNumTasksFailed();
                                                        failedTasks.setText(getString(R.string.summary_failed_tasks, String.valueOf(numTasksFailed)));

                                                        uploadedFiles.setText(getString(R.string.summary_uploaded_files, String.valueOf(summary.getNumUploadedFiles())));
                                                        // The warning icon and retry button depend only on
                                                        // the failed-task count. With zero failures the
                                                        // retry button is removed from layout, and the icon
                                                        // keeps what the layout defines.
                                                        if (numTasksFailed > 0) {
                                                            warningIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_warning, null));
                                                            // The tint is resolved with a null theme, so it uses
                                                            // the color resource as defined rather than a themed
                                                            // value.
                                                            warningIcon.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.warning, null)));
                                                            retryButton.setVisibility(View.VISIBLE);
                                                        } else {
                                                            retryButton.setVisibility(View.GONE);
                                                        }

                                                        // The size is shown through Formatter.formatFileSize
                                                        // with this fragment's context, so the unit and
                                                        // rounding follow the device locale.
                                                        uploadedBytes.setText(getString(R.string.summary_uploaded_bytes, Formatter.formatFileSize(getContext(), summary.getNumUploadedBytes())));
                                                        // Zero deleted files hides the line entirely rather
                                                        // than showing a zero.
                                                        if (summary.getNumDeletedFiles() > 0) {
                                                            deletedFiles.setText(getString(R.string.summary_deleted_files, String.valueOf(summary.getNumDeletedFiles())));
                                                            deletedFiles.setVisibility(View.VISIBLE);
                                                        } else {
                                                            deletedFiles.setVisibility(View.GONE);
                                                        }

                                                        // Deleted bytes are checked apart from deleted
                                                        // files, so either line can show without the other.
                                                        if (summary.getNumDeletedBytes() > 0L) {
                                                            deletedBytes.setText(getString(R.string.summary_deleted_bytes, Formatter.formatFileSize(getContext(), summary.getNumDeletedBytes())));
                                                            deletedBytes.setVisibility(View.VISIBLE);
                                                        } else {
                                                            deletedBytes.setVisibility(View.GONE);
                                                        }

                                                        // DateUtils.formatElapsedTime takes seconds, so the
                                                        // stored duration is read as seconds. For example,
                                                        // 3725 is shown as 1:02:05.
                                                        duration.setText(getString(R.string.summary_duration, DateUtils.formatElapsedTime(summary.getDuration())));
                                                    }

                                                    // All three buttons get the same listener class with
                                                    // this fragment and a distinct integer per button.
                                                    startNewSetupButton.setOnClickListener(new SummaryClickListener(this, 0));
                                                    nextRunButton.setOnClickListener(new SummaryClickListener(this, 1));
                                                    retryButton.setOnClickListener(new SummaryClickListener(this, 2));

                                                    // The notification helper is a static that may be
                                                    // null, in which case nothing is cancelled.
                                                    NotificationManagerCompat notifications = SourceFileHandler.notificationHelper;
                                                    if(notifications != null) {
                                                        notifications.cancel(43);
                                                    }

                                                    return root;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the resource name of missingId goes into the
        // message.
        String resourceName = fragmentView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

}
