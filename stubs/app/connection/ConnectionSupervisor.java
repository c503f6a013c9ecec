// Stand-in for Play services' supervisor of bound service connections (the internals that app.connection reads).
package app.connection;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;

import java.util.HashMap;
import java.util.concurrent.Executor;

/**
 * The connection states by service key, guarded by the map itself; the handler gets the unbind
 * and timeout messages.
 */
public final class ConnectionSupervisor {
    /** Binds and unbinds services for the supervisor. */
    public static final class Tracker {
        public boolean bindService(Context context, String clientName, Intent intent, ServiceConnection connection, int flags, Executor executor) {
            return executor == null ? context.bindService(intent, connection, flags) : context.bindService(intent, flags, executor, connection);
        }

        public void unbindService(Context context, ServiceConnection connection) {
            context.unbindService(connection);
        }
    }

    public final HashMap connections = new HashMap();
    public final Tracker tracker = new Tracker();
    public Context context;
    public Handler handler;
    public long bindTimeoutMillis;
}
