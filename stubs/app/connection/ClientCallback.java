// Stand-in for Play services' callback that a client's handler delivers with a status code.
package app.connection;

import android.os.Bundle;

import connection.ConnectionResult;

public abstract class ClientCallback {
    public final BaseGmsClient owner;
    public final int statusCode;
    public final Bundle extras;

    public ClientCallback(BaseGmsClient owner, int statusCode, Bundle extras) {
        this.owner = owner;
        this.statusCode = statusCode;
        this.extras = extras;
    }

    public abstract boolean handleSuccess();

    public abstract void handleFailure(ConnectionResult connectionResult);
}
