package app.upload.synology;

import android.content.Context;
import android.util.Pair;

import de.ralnobex.dsupload.data.model.actions.UploadAction;
import de.ralnobex.dsupload.data.model.actions.UploadActionConstants;
import de.ralnobex.dsupload.data.model.tasks.UploadTask;

import futures.ResultFuture;

import upload.OutcomeKind;
import upload.UploadOutcome;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds the upload tasks of a run: one task per matching file of each enabled action (every
 * action when forceRun), and completes the future with Pair(context, UploadOutcome). params holds
 * the typed {Input:…} values by their label (ActionUtils.describe).
 */
public final class UploadRunnable implements Runnable {
    public final boolean forceRun;
    public final ArrayList<UploadAction> actions;
    public final HashMap params;
    public final ResultFuture future;
    public final Context context;

    public UploadRunnable(boolean forceRun, ArrayList<UploadAction> actions, HashMap params, ResultFuture future, Context context) {
        this.forceRun = forceRun;
        this.actions = actions;
        this.params = params;
        this.future = future;
        this.context = context;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ArrayList<UploadTask> tasks = new ArrayList<>();
        boolean filesSeen = false;
        for (UploadAction action : actions) {
            // Disabled actions are skipped unless the run is forced.
            if (!action.isEnabled() && !forceRun) {
                continue;
            }
            String pattern = action.getRenameToRegex();
            HashMap<String, String> values = new HashMap<>();
            String keyword;
            // Ends because each keyword found is put into values, so each distinct placeholder is
            // asked for once.
            while ((keyword = ActionUtils.nextKeyword(pattern, values)) != null) {
                // params is keyed by label, so actions using the same label share one typed value.
                String value = (String) params.get(ActionUtils.describe(keyword));
                if (value == null) {
                    // No tasks at all until every value is known; the whole run is built again then.
                    future.complete(new Pair<>(context, new UploadOutcome(OutcomeKind.INPUT_VARIABLE_NEEDED, new ArrayList<>(), keyword)));
                    return;
                }
                values.put(keyword, value);
            }

            File sourceDir = new File(action.getCopyFromDir());
            Pair<Integer, ArrayList<File>> found = ActionUtils.findFiles(action.getCopyFromDir(),
                    action.getCopyFromFilesFilter(), action.getCopyFromFilesExcludeFilter(), action.isRecursive());
            // Any file seen, even one filtered out, turns an empty run into
            // NO_FILES_FOR_FILTERS_FOUND instead of NO_FILES_FOUND.
            filesSeen = filesSeen || found.first > 0;
            // 0 when source files are not deleted after a delay.
            int deleteAfterSeconds = action.shouldDeleteSourceFilesAfter()
                    ? UploadActionConstants.getSeconds(action.getDeleteSourceFileTimeAmount(), action.getDeleteSourceFileTimeUnit())
                    : 0;
            for (File file : found.second) {
                // The sub-folder below the source folder ("" unless recursive), kept at the target.
                String subFolder = file.getParent().substring(sourceDir.getPath().length());
                String newName = ActionUtils.applyRenamePattern(pattern, file.getName(), file.lastModified(), values);
                // File collapses the doubled slashes of the join.
                String destination = new File(action.getCopyToDir() + "/" + subFolder + "/" + newName).getPath();
                tasks.add(new UploadTask(file.getName(), action.getName(), file.getPath(), destination, file.length(),
                        action.shouldOverwrite(), action.shouldCheckHash(), action.shouldDeleteSourceFiles(), deleteAfterSeconds));
            }
        }
        // Tasks win over either empty outcome.
        OutcomeKind kind = !tasks.isEmpty() ? OutcomeKind.TASKS_FOUND
                : filesSeen ? OutcomeKind.NO_FILES_FOR_FILTERS_FOUND : OutcomeKind.NO_FILES_FOUND;
        // Only INPUT_VARIABLE_NEEDED carries a keyword, so null here.
        future.complete(new Pair<>(context, new UploadOutcome(kind, tasks, null)));
    }
}
