// Stand-in for Play services' base of one call run on a connected client.
package app.task;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import connection.Feature;

public abstract class ApiCall {
    public final int type;

    public ApiCall(int type) {
        this.type = type;
    }

    public abstract boolean shouldCheckFeatures(ClientConnection request);

    public abstract Feature[] getRequiredFeatures(ClientConnection request);

    public abstract void onStatus(Status status);

    public abstract void onException(RuntimeException e);

    public abstract void run(ClientConnection request) throws DeadObjectException;

    public abstract void register(PendingCallTracker tracker, boolean flag);

    /** A remote failure as a status. */
    public static Status toStatus(RemoteException e) {
        return new Status(CommonStatusCodes.REMOTE_EXCEPTION, e.getClass().getSimpleName() + ": " + e.getLocalizedMessage());
    }
}
