// Stand-in for Play services' proxy of the remote service broker.
package app.connection;

import android.os.IBinder;
import android.os.IInterface;

public class ServiceBrokerProxy implements IInterface {
    public final IBinder binder;

    public ServiceBrokerProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }
}
