// Stand-in for Play services' base client of a bound Google service (the internals that app.connection reads).
package app.connection;

import android.os.Handler;

import connection.ConnectionResult;

/**
 * The broker proxy set under serviceBrokerLock, the handler that connection messages go to and
 * the listener of connection outcomes.
 */
public abstract class BaseGmsClient {
    /** Told the outcome of a connection. */
    public interface ConnectionListener {
        void onConnectionResult(ConnectionResult result);
    }

    public final Object serviceBrokerLock = new Object();
    public ServiceBrokerProxy serviceBroker;
    public Handler handler;
    public ConnectionListener connectionListener;

    /** A service that binds to nothing counts as missing. */
    public static void onNullBinding(BaseGmsClient client) {
        client.connectionListener.onConnectionResult(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
    }
}
