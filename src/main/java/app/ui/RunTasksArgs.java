/*
 * Navigation directions to the run-tasks screen, carrying an array of actions to run and a
 * force-run flag in a raw map. getArguments turns them into a Bundle, writing a null array and
 * false when the keys are absent, and equals and hashCode compare the array element by element
 * together with the flag.
 */
package app.ui;

import android.os.Bundle;

import androidx.annotation.NonNull;

import de.ralnobex.dsupload.R;
import de.ralnobex.dsupload.data.model.actions.UploadAction;

import androidx.navigation.NavDirections;

import java.util.Arrays;
import java.util.HashMap;

public final class RunTasksArgs implements NavDirections {
    
    /**
     * Callers put an UploadAction[] under "run_actions" and a Boolean under "force_run"; values of
     * other types fail the casts below.
     */
    public final HashMap arguments = new HashMap();
    
    @NonNull
    @SuppressWarnings("unchecked")
    public UploadAction[] getRunActions() {
        // Returns null when "run_actions" was never put.
        return (UploadAction[]) arguments.get("run_actions");
    }
    
    @SuppressWarnings("unchecked")
    public boolean getForceRun() {
        // Defaults to false when "force_run" was never set, as in getArguments.
        return arguments.containsKey("force_run") && (boolean) arguments.get("force_run");
    }
    
    @NonNull
    @Override
    public Bundle getArguments() {
        Bundle __result = new Bundle();
        if (arguments.containsKey("run_actions")) {
            __result.putParcelableArray("run_actions", (UploadAction[]) arguments.get("run_actions"));
        } else {
            __result.putParcelableArray("run_actions", null);
        }
        // A missing flag is written as false, so the destination always finds a boolean.
        __result.putBoolean("force_run", arguments.containsKey("force_run") ? (boolean) arguments.get("force_run") : false);
        return __result;
    }
    
    @Override
    public int getActionId() {
        return R.id.action_runTasks;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        
        RunTasksArgs that = (RunTasksArgs) object;
        // Key presence is compared before values, so an unset array and one put as null compare
        // unequal, although both read as null.
        if (arguments.containsKey("run_actions") != that.arguments.containsKey("run_actions")) {
            return false;
        }
        if (!Arrays.equals(getRunActions(), that.getRunActions())) {
            return false;
        }
        // Likewise an absent flag and an explicit false differ here, though getForceRun gives
        // false for both; hashCode treats them alike, which equals permits.
        if (arguments.containsKey("force_run") != that.arguments.containsKey("force_run")) {
            return false;
        }
        if (getForceRun() != that.getForceRun()) {
            return false;
        }
        return true;
    }
    
    @Override
    public int hashCode() {
        int result = 1;
        // Arrays.hashCode hashes the elements to match Arrays.equals above; a null array hashes to
        // 0.
        result = 31 * result + (Arrays.hashCode(getRunActions()));
        result = 31 * result + (getForceRun() ? 1 : 0);
        result = 31 * result + R.id.action_runTasks;
        return result;
    }
    
    @Override
    public String toString() {
        return "NavActionRunTasks(actionId=2131231104){"
                + "runActions=" + getRunActions()
                + ", forceRun=" + getForceRun()
                + "}";
    }
}
