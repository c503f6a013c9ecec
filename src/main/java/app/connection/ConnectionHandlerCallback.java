/*
 * Handles two messages from the supervisor's handler: what 0 releases an unused service
 * connection, and what 1 handles a bind that has not called back in time. Both hold the
 * supervisor's connections lock, the same lock ServiceConnectionState takes in its callbacks, so a
 * timeout and a real callback cannot interleave. Returning false for any other code leaves that
 * message to the handler's own handling.
 */
package app.connection;

import android.content.ComponentName;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public final class ConnectionHandlerCallback implements Handler.Callback {
    public final ConnectionSupervisor manager;

    public ConnectionHandlerCallback(ConnectionSupervisor manager) {
        this.manager = manager;
    }

    @Override
    public final boolean handleMessage(Message message) {
        int what = message.what;
        if (what == 0) {
            synchronized (this.manager.connections) {
                ServiceKey key = (ServiceKey) message.obj;
                ServiceConnectionState serviceConnectionState = (ServiceConnectionState) this.manager.connections.get(key);
                // An entry that still has callbacks is left in place.
                if (serviceConnectionState != null && serviceConnectionState.callbacks.isEmpty()) {
                    if (serviceConnectionState.bound) {
                        ServiceKey stateKey = serviceConnectionState.serviceKey;
                        // Cancels the pending bind timeout before unbinding, so it cannot fire for
                        // a released connection.
                        serviceConnectionState.owner.handler.removeMessages(1, stateKey);
                        ConnectionSupervisor supervisor = serviceConnectionState.owner;
                        supervisor.tracker.unbindService(supervisor.context, serviceConnectionState);
                        serviceConnectionState.bound = false;
                        serviceConnectionState.state = 2;
                    }
                    // The entry is removed even when it was never bound.
                    this.manager.connections.remove(key);
                }
            }
            return true;
        }
        if (what != 1) {
            return false;
        }
        synchronized (this.manager.connections) {
            ServiceKey timedOutKey = (ServiceKey) message.obj;
            ServiceConnectionState timedOutState = (ServiceConnectionState) this.manager.connections.get(timedOutKey);
            // State 3 is set only while bindService is waiting, so a connected (1) or idle (2)
            // entry ignores a late timeout.
            if (timedOutState != null && timedOutState.state == 3) {
                Log.e("GmsClientSupervisor", "Timeout waiting for ServiceConnection callback ".concat(String.valueOf(timedOutKey)), new Exception());
                ComponentName componentName = timedOutState.componentName;
                if (componentName == null) {
                    timedOutKey.getClass();
                    componentName = null;
                }
                // Falls back to a component built from the key's package with class "unknown", so
                // callbacks still get a non-null name.
                if (componentName == null) {
                    String packageName = timedOutKey.packageName;
                    Preconditions.validate(packageName);
                    componentName = new ComponentName(packageName, "unknown");
                }
                // Treats the timeout as a disconnect: every callback hears onServiceDisconnected
                // and state goes to 2.
                timedOutState.onServiceDisconnected(componentName);
            }
        }
        return true;
    }
}
