/*
 * Holds navigation arguments in a map whose optional "action" entry is an UploadAction, with
 * value-based equality.
 */
package app.nav.args;

import de.ralnobex.dsupload.data.model.actions.UploadAction;

import java.util.HashMap;

public final class EditActionArgs {
    public final HashMap arguments = new HashMap();

    public final UploadAction getAction() {
        return (UploadAction) this.arguments.get("action");
    }

    public final int hashCode() {
        // Example: with no action the result is 31; otherwise it is 31 plus the action's hash.
        return 31 + (getAction() != null ? getAction().hashCode() : 0);
    }

    public final String toString() {
        return "NestedNavigationEditActionArgs{action=" + getAction() + "}";
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        EditActionArgs nestedNavigationEditActionArgs = (EditActionArgs) obj;
        HashMap map = this.arguments;
        boolean hasAction = map.containsKey("action");
        HashMap otherMap = nestedNavigationEditActionArgs.arguments;
        // A missing key and a key mapped to null compare unequal here, though getAction returns
        // null for both and hashCode is the same.
        if (hasAction != otherMap.containsKey("action")) {
            return false;
        }
        if (getAction() == null ? nestedNavigationEditActionArgs.getAction() != null : !getAction().equals(nestedNavigationEditActionArgs.getAction())) {
            return false;
        }
        return true;
    }
}
