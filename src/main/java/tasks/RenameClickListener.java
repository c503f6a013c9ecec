/*
 * Handles the buttons of a dialog that asks for a value for one task name. On the positive button
 * it stores the typed text in the fragment's pending parameters under that name. It then runs the
 * fragment's pending actions on a background executor and routes the outcome through a
 * ResultCallback in mode 1. Any other button discards the pending run.
 */
package tasks;

import futures.ResultFuture;
import androidx.appcompat.app.AlertDialog;
import app.upload.synology.ActionUtils;
import app.upload.synology.UploadRunnable;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import de.ralnobex.dsupload.R;
import de.ralnobex.dsupload.ui.tasks.TasksFragment;

import java.util.ArrayList;
import java.util.HashMap;

final public class RenameClickListener implements DialogInterface.OnClickListener {
    public final String taskName;
    public final TasksFragment fragment;
    public final Context context;

    public RenameClickListener(TasksFragment fragment, String taskName, Context context) {
        this.fragment = fragment;
        this.taskName = taskName;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int btn) {
        TasksFragment fragment = this.fragment;

        if (btn == DialogInterface.BUTTON_POSITIVE) {
            fragment.getClass();
            AlertDialog alertDialog = (AlertDialog) dialog;
            EditText tv = (EditText) alertDialog.findViewById(R.id.etRuleValue);
            String value = tv.getText().toString();

            // The value is stored before the maps are read below, so the new entry is part of the
            // params handed to the runnable; an earlier entry under the same name is replaced.
            fragment.pendingParams.put(this.taskName, value);

            ArrayList actions = fragment.pendingActions;
            HashMap params = fragment.pendingParams;
            boolean forceRun = fragment.forceRun;

            // run the pending actions in the background and report the result back to the fragment
            ResultFuture result = new ResultFuture();
            UploadRunnable runnable = new UploadRunnable(forceRun, actions, params, result, context);
            ActionUtils.executor.execute(runnable);
            // Mode 1 is not 0, so ResultCallback posts the outcome to the fragment's handler with
            // code 2.
            result.addCallback(new ResultCallback(fragment, 1));
        } else {
            // Negative, neutral or any other button clears the force flag and the pending action
            // list so they are not reused.
            fragment.forceRun = false;
            fragment.pendingActions = null;
        }
    }
}
