package upload;

import de.ralnobex.dsupload.data.model.tasks.UploadTask;

import java.util.ArrayList;

/**
 * Result of an UploadRunnable: the tasks built (empty unless kind is TASKS_FOUND) and, for
 * INPUT_VARIABLE_NEEDED, the {Input:…} placeholder to ask for.
 */
public final class UploadOutcome {
    public final OutcomeKind kind;
    public final ArrayList<UploadTask> tasks;
    public final String variable;

    /**
     * tasks and variable are stored as given, and nothing here checks that they agree with kind.
     */
    public UploadOutcome(OutcomeKind kind, ArrayList<UploadTask> tasks, String variable) {
        this.kind = kind;
        this.tasks = tasks;
        this.variable = variable;
    }
}
