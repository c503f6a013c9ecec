/*
 * Navigation directions for R.id.action_selectFromFolder carrying one path string, exposed as a
 * Bundle for the navigation library and compared by value.
 */
package app.nav.args;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import de.ralnobex.dsupload.R;

import java.util.HashMap;

/**
 * Arguments for action_selectFromFolder, carrying one non-null path.
 */
public final class SelectFromFolderArgs implements NavDirections {
    public final HashMap arguments;

    public SelectFromFolderArgs(String path) {
        HashMap map = new HashMap();
        this.arguments = map;
        // Rejecting null here keeps the "path" entry a non-null String for every constructed
        // instance.
        if (path == null) {
            throw new IllegalArgumentException("Argument \"path\" is marked as non-null but was passed a null value.");
        }
        map.put("path", path);
    }

    @Override
    public final int getActionId() {
        return R.id.action_selectFromFolder;
    }

    @Override
    public final Bundle getArguments() {
        Bundle bundle = new Bundle();
        HashMap map = this.arguments;
        // The guard always passes for constructor-built instances; the value goes in under the
        // same "path" key.
        if (map.containsKey("path")) {
            bundle.putString("path", (String) map.get("path"));
        }
        return bundle;
    }

    public final String getPath() {
        return (String) this.arguments.get("path");
    }

    public final int hashCode() {
        // Example: path "a" has hash 97, giving (97 + 31) * 31 = 3968, plus the action id.
        return ((getPath() != null ? getPath().hashCode() : 0) + 31) * 31 + R.id.action_selectFromFolder;
    }

    public final String toString() {
        return "NavActionSelectFromFolder(actionId=2131231105){path=" + getPath() + "}";
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        SelectFromFolderArgs navActionSelectFromFolder = (SelectFromFolderArgs) obj;
        HashMap map = this.arguments;
        boolean hasPath = map.containsKey("path");
        HashMap otherMap = navActionSelectFromFolder.arguments;
        // Presence of "path" is compared first, then the values null-safely via equals.
        if (hasPath != otherMap.containsKey("path")) {
            return false;
        }
        if (getPath() == null ? navActionSelectFromFolder.getPath() != null : !getPath().equals(navActionSelectFromFolder.getPath())) {
            return false;
        }
        return true;
    }
}
