/*
 * Keeps the summary screen's values in one map under string keys, and each getter casts the value
 * under its key to a boxed type and unboxes it.
 */
package summary;

import java.util.HashMap;

/**
 * The summary screen's arguments as read from its Bundle (the keys of UploadSummaryArgs).
 */
public final class SummaryArgs {
    /**
     * Raw map: a getter whose key is absent unboxes null and throws NullPointerException, and a
     * value stored under the wrong boxed type (an Integer under "duration", say) throws
     * ClassCastException.
     */
    public final HashMap arguments = new HashMap();

    public final long getDuration() {
        return (Long) this.arguments.get("duration");
    }

    public final long getNumDeletedBytes() {
        return (Long) this.arguments.get("num_deleted_bytes");
    }

    public final int getNumDeletedFiles() {
        return (Integer) this.arguments.get("num_deleted_files");
    }

    public final int getNumTasksFailed() {
        return (Integer) this.arguments.get("num_tasks_failed");
    }

    public final int getNumTasksSucceeded() {
        return (Integer) this.arguments.get("num_tasks_succeeded");
    }

    public final long getNumUploadedBytes() {
        return (Long) this.arguments.get("num_uploaded_bytes");
    }

    public final int getNumUploadedFiles() {
        return (Integer) this.arguments.get("num_uploaded_files");
    }
}
