// Stand-in for Play services' key of one bound service: its action and package.
package app.connection;

import android.content.Context;
import android.content.Intent;

public final class ServiceKey {
    public final String action;
    public final String packageName;

    public ServiceKey(String action, String packageName) {
        this.action = action;
        this.packageName = packageName;
    }

    /** The intent that binds the service. */
    public Intent toIntent(Context context) {
        return new Intent(action).setPackage(packageName);
    }
}
