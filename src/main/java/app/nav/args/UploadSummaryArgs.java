/*
 * Navigation directions for R.id.action_showSummary carrying upload and delete counts, byte totals
 * and a duration. Values live boxed in one map, ints as Integer and longs as Long, and each reader
 * unboxes with the matching cast. getArguments, the getters, hashCode, equals and toString
 * therefore all rely on the keys and types the constructor puts. getArguments copies the values
 * into a Bundle under the same key names.
 */
package app.nav.args;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import de.ralnobex.dsupload.R;

import java.util.HashMap;

/**
 * Arguments for action_showSummary; all seven values are always put by the constructor.
 */
public final class UploadSummaryArgs implements NavDirections {
    public final HashMap arguments;

    public UploadSummaryArgs(int numTasksSucceeded, int numTasksFailed, int numUploadedFiles, long numUploadedBytes, int numDeletedFiles, long numDeletedBytes, long duration) {
        HashMap map = new HashMap();
        this.arguments = map;
        // Autoboxing decides the stored type: int parameters become Integer and long ones Long,
        // which the getters' casts rely on.
        map.put("num_tasks_succeeded", numTasksSucceeded);
        map.put("num_tasks_failed", numTasksFailed);
        map.put("num_uploaded_files", numUploadedFiles);
        map.put("num_uploaded_bytes", numUploadedBytes);
        map.put("num_deleted_files", numDeletedFiles);
        map.put("num_deleted_bytes", numDeletedBytes);
        map.put("duration", duration);
    }

    @Override
    public final int getActionId() {
        return R.id.action_showSummary;
    }

    @Override
    public final Bundle getArguments() {
        Bundle bundle = new Bundle();
        HashMap map = this.arguments;
        // Each containsKey guard passes for a constructor-built instance, since all seven keys are
        // always put.
        if (map.containsKey("num_tasks_succeeded")) {
            bundle.putInt("num_tasks_succeeded", (int) (Integer) map.get("num_tasks_succeeded"));
        }
        if (map.containsKey("num_tasks_failed")) {
            bundle.putInt("num_tasks_failed", (int) (Integer) map.get("num_tasks_failed"));
        }
        if (map.containsKey("num_uploaded_files")) {
            bundle.putInt("num_uploaded_files", (int) (Integer) map.get("num_uploaded_files"));
        }
        if (map.containsKey("num_uploaded_bytes")) {
            // Byte totals and duration go in with putLong and the counts with putInt, matching
            // their boxed types.
            bundle.putLong("num_uploaded_bytes", (long) (Long) map.get("num_uploaded_bytes"));
        }
        if (map.containsKey("num_deleted_files")) {
            bundle.putInt("num_deleted_files", (int) (Integer) map.get("num_deleted_files"));
        }
        if (map.containsKey("num_deleted_bytes")) {
            bundle.putLong("num_deleted_bytes", (long) (Long) map.get("num_deleted_bytes"));
        }
        if (map.containsKey("duration")) {
            bundle.putLong("duration", (long) (Long) map.get("duration"));
        }
        return bundle;
    }

    public final long getDuration() {
        // Unboxing a missing entry would throw NullPointerException; the constructor puts every
        // key, so instances built here never hit that.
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

    public final int hashCode() {
        // A 31-multiplier chain over the seven values in constructor order, then the action id;
        // each long is folded to int as v ^ (v >>> 32). Example: 0x100000002 ^ 0x1 = 0x100000003,
        // which casts to int 3.
        return (((((((((((((getNumTasksSucceeded() + 31) * 31) + getNumTasksFailed()) * 31) + getNumUploadedFiles()) * 31) + ((int) (getNumUploadedBytes() ^ (getNumUploadedBytes() >>> 32)))) * 31) + getNumDeletedFiles()) * 31) + ((int) (getNumDeletedBytes() ^ (getNumDeletedBytes() >>> 32)))) * 31) + ((int) (getDuration() ^ (getDuration() >>> 32)))) * 31 + R.id.action_showSummary;
    }

    public final String toString() {
        // Prints every getter's value in constructor order.
        return "NavGlobalActionShowSummary(actionId=2131231108){numTasksSucceeded=" + getNumTasksSucceeded() + ", numTasksFailed=" + getNumTasksFailed() + ", numUploadedFiles=" + getNumUploadedFiles() + ", numUploadedBytes=" + getNumUploadedBytes() + ", numDeletedFiles=" + getNumDeletedFiles() + ", numDeletedBytes=" + getNumDeletedBytes() + ", duration=" + getDuration() + "}";
    }

    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UploadSummaryArgs other = (UploadSummaryArgs) o;
        // Each field checks key presence, then value, in constructor order; the first mismatch
        // returns false.
        if (this.arguments.containsKey("num_tasks_succeeded") != other.arguments.containsKey("num_tasks_succeeded")) {
            return false;
        }
        if (getNumTasksSucceeded() != other.getNumTasksSucceeded()) {
            return false;
        }
        if (this.arguments.containsKey("num_tasks_failed") != other.arguments.containsKey("num_tasks_failed")) {
            return false;
        }
        if (getNumTasksFailed() != other.getNumTasksFailed()) {
            return false;
        }
        if (this.arguments.containsKey("num_uploaded_files") != other.arguments.containsKey("num_uploaded_files")) {
            return false;
        }
        if (getNumUploadedFiles() != other.getNumUploadedFiles()) {
            return false;
        }
        if (this.arguments.containsKey("num_uploaded_bytes") != other.arguments.containsKey("num_uploaded_bytes")) {
            return false;
        }
        if (getNumUploadedBytes() != other.getNumUploadedBytes()) {
            return false;
        }
        if (this.arguments.containsKey("num_deleted_files") != other.arguments.containsKey("num_deleted_files")) {
            return false;
        }
        if (getNumDeletedFiles() != other.getNumDeletedFiles()) {
            return false;
        }
        if (this.arguments.containsKey("num_deleted_bytes") != other.arguments.containsKey("num_deleted_bytes")) {
            return false;
        }
        if (getNumDeletedBytes() != other.getNumDeletedBytes()) {
            return false;
        }
        if (this.arguments.containsKey("duration") != other.arguments.containsKey("duration")) {
            return false;
        }
        // The last field's value comparison is the result itself.
        return getDuration() == other.getDuration();
    }
}
