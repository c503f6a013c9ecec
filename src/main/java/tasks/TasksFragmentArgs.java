/*
 * Holds fragment arguments in a map under the keys "run_actions" and "force_run", with typed
 * getters and value-based equals, hashCode and toString built on those two entries.
 */
package tasks;

import de.ralnobex.dsupload.data.model.actions.UploadAction;

import java.util.Arrays;
import java.util.HashMap;

final public class TasksFragmentArgs {
    public final HashMap args = new HashMap();

    public final boolean getForceRun() {
        // Unboxing a missing "force_run" throws NullPointerException, so the key must be set
        // before this, hashCode, toString or the last step of equals reads it.
        return (boolean) this.args.get("force_run");
    }

    public final UploadAction[] getRunActions() {
        return (UploadAction[]) this.args.get("run_actions");
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || this.getClass() != other.getClass()) return false;
        TasksFragmentArgs that = (TasksFragmentArgs) other;
        // Two instances differ as soon as one has a key the other lacks, even when the values
        // would otherwise match.
        if (this.args.containsKey("run_actions") != that.args.containsKey("run_actions")) return false;
        else if (this.getRunActions() != null ? !this.getRunActions().equals(that.getRunActions()) : that.getRunActions() != null)
            return false;
        else if (this.args.containsKey("force_run") != that.args.containsKey("force_run")) return false;
        else return this.getForceRun() == that.getForceRun();
    }

    @Override
    public final int hashCode() {
        int result = 1;
        // Arrays.hashCode gives 0 for a null array, so an absent action list adds nothing here.
        result = 31 * result + Arrays.hashCode(this.getRunActions());
        result = 31 * result + (this.getForceRun() ? 1 : 0);
        return result;
    }

    @Override
    public final String toString() {
        return "TasksFragmentArgs{runActions=" + this.getRunActions() + ", forceRun=" + this.getForceRun() + "}";
    }
}
