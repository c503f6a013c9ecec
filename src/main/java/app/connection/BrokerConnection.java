/*
 * Hands a bound broker binder to its BaseGmsClient and reports connect and disconnect events to
 * that client's handler. Under the client's serviceBrokerLock it installs or clears
 * client.serviceBroker. It then posts a message tagged with this connection's generation, so the
 * client's broker field is updated before the handler sees the event.
 */
package app.connection;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;

public final class BrokerConnection implements ServiceConnection {
    /**
     * Sent as arg1 of every message this connection posts.
     */
    public final int generation;
    public final BaseGmsClient client;

    public BrokerConnection(BaseGmsClient client, int generation) {
        this.client = client;
        this.generation = generation;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        BaseGmsClient gmsClient = this.client;
        // A null binder goes to BaseGmsClient.onNullBinding; no broker is installed and no message
        // is posted.
        if (iBinder == null) {
            BaseGmsClient.onNullBinding(gmsClient);
            return;
        }
        synchronized (gmsClient.serviceBrokerLock) {
            BaseGmsClient lockedClient = this.client;
            IInterface localInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.IGmsServiceBroker");
            // Reuses the local interface when it already is a ServiceBrokerProxy, otherwise wraps
            // the raw binder in a new proxy.
            lockedClient.serviceBroker = (localInterface == null || !(localInterface instanceof ServiceBrokerProxy)) ? new ServiceBrokerProxy(iBinder) : (ServiceBrokerProxy) localInterface;
        }
        int currentGeneration = this.generation;
        BaseGmsClient currentClient = this.client;
        ConnectionResultCallback callback = new ConnectionResultCallback(currentClient, 0);
        Handler handler = currentClient.handler;
        // Message what 7 carries a status-0 ConnectionResultCallback as obj and -1 as arg2.
        handler.sendMessage(handler.obtainMessage(7, currentGeneration, -1, callback));
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        int currentGeneration;
        BaseGmsClient gmsClient;
        synchronized (this.client.serviceBrokerLock) {
            gmsClient = this.client;
            // Cleared under the same lock that guards the assignment in onServiceConnected.
            gmsClient.serviceBroker = null;
        }
        currentGeneration = this.generation;
        Handler handler = gmsClient.handler;
        // Message what 6 has arg2 1 and no obj.
        handler.sendMessage(handler.obtainMessage(6, currentGeneration, 1));
    }
}
