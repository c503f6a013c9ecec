/*
 * Holds the navigation arguments of the upload-folder picker in a map under the key "path". Two
 * instances are equal only when both have or both lack the key and their paths are equal. The hash
 * depends on the path alone.
 */
package actions;

import java.util.HashMap;

public final class SelectUploadFolderArgs {
    public final HashMap arguments = new HashMap();

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null && SelectUploadFolderArgs.class == obj.getClass()) {
            SelectUploadFolderArgs selectUploadFolderArgs = (SelectUploadFolderArgs) obj;
            // Tells an absent key apart from a key mapped to null, even though getPath returns
            // null for both.
            if (this.arguments.containsKey("path") != selectUploadFolderArgs.arguments.containsKey("path")) {
                return false;
            }
            return getPath() == null ? selectUploadFolderArgs.getPath() == null : getPath().equals(selectUploadFolderArgs.getPath());
        }
        return false;
    }

    public final String getPath() {
        return (String) this.arguments.get("path");
    }

    public final int hashCode() {
        // Equal objects share a path, so they also share this hash. An absent key and a null value
        // both hash to 31.
        return 31 + (getPath() != null ? getPath().hashCode() : 0);
    }

    public final String toString() {
        return "SelectUploadFolderFragmentArgs{path=" + getPath() + "}";
    }
}
