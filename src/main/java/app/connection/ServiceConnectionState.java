/*
 * Per-key binding record for ConnectionSupervisor: it binds one service, fans each connect or
 * disconnect out to every ServiceConnection in callbacks, and tracks state (2 idle, 3 binding, 1
 * connected). bindService arms a delayed what-1 timeout on the owner's handler. Both callbacks
 * cancel that timeout while holding owner.connections, the lock ConnectionHandlerCallback also
 * uses.
 */
package app.connection;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.StrictMode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.Executor;

public final class ServiceConnectionState implements ServiceConnection {
    /**
     * Values are ServiceConnection instances; keys are not read here.
     */
    public final HashMap callbacks;
    public ComponentName componentName;
    public boolean bound;
    public int state;
    public IBinder binder;
    public final ServiceKey serviceKey;
    public final ConnectionSupervisor owner;

    public ServiceConnectionState(ConnectionSupervisor owner, ServiceKey serviceKey) {
        this.owner = owner;
        this.serviceKey = serviceKey;
        this.callbacks = new HashMap();
        // Starts idle (2) and unbound.
        this.state = 2;
    }

    public final void bindService(String clientName, Executor executor) {
        // Set before the bind call so a timeout check sees the binding state.
        this.state = 3;
        StrictMode.VmPolicy vmPolicy = StrictMode.getVmPolicy();
        ConnectionSupervisor supervisor = this.owner;
        // On API 31 and up the VM policy is relaxed with permitUnsafeIntentLaunch only for this
        // bind; finally restores the saved policy even if binding throws.
        if (Build.VERSION.SDK_INT >= 31) {
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder(vmPolicy).permitUnsafeIntentLaunch().build());
        }
        try {
            boolean isBound = supervisor.tracker.bindService(supervisor.context, clientName, this.serviceKey.toIntent(supervisor.context), this, 4225, executor);
            this.bound = isBound;
            if (isBound) {
                // Timeout message what 1 with the key as obj, matched by removeMessages(1,
                // serviceKey) in both callbacks.
                this.owner.handler.sendMessageDelayed(this.owner.handler.obtainMessage(1, this.serviceKey), this.owner.bindTimeoutMillis);
                return;
            }
            // A failed bind returns to idle and still unbinds; an IllegalArgumentException from
            // unbinding is ignored.
            this.state = 2;
            try {
                ConnectionSupervisor currentOwner = this.owner;
                currentOwner.tracker.unbindService(currentOwner.context, this);
            } catch (IllegalArgumentException ignored) {
            }
        } finally {
            StrictMode.setVmPolicy(vmPolicy);
        }
    }

    @Override
    public final void onBindingDied(ComponentName componentName) {
        // A dead binding is reported exactly like a disconnect.
        onServiceDisconnected(componentName);
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        synchronized (this.owner.connections) {
            this.owner.handler.removeMessages(1, this.serviceKey);
            this.binder = iBinder;
            this.componentName = componentName;
            Iterator it = this.callbacks.values().iterator();
            while (it.hasNext()) {
                ((ServiceConnection) it.next()).onServiceConnected(componentName, iBinder);
            }
            // Connected state is set only after every callback has run.
            this.state = 1;
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        synchronized (this.owner.connections) {
            this.owner.handler.removeMessages(1, this.serviceKey);
            this.binder = null;
            this.componentName = componentName;
            Iterator it = this.callbacks.values().iterator();
            while (it.hasNext()) {
                ((ServiceConnection) it.next()).onServiceDisconnected(componentName);
            }
            this.state = 2;
        }
    }
}
