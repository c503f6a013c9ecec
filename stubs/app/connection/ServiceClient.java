// Stand-in for Play services' client of one bound Google service (GmsClient), which a service client fills in.
package app.connection;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import base.ClientSettings;

import gms.Feature;

import gmsapi.ConnectionCallbacks;
import gmsapi.ConnectionFailedListener;

public abstract class ServiceClient extends BaseGmsClient {
    public final Context context;
    public final int serviceId;
    public final ClientSettings settings;
    public final ConnectionCallbacks callbacks;
    public final ConnectionFailedListener failedListener;

    public ServiceClient(Context context, Looper looper, int serviceId, ClientSettings settings, ConnectionCallbacks callbacks, ConnectionFailedListener failedListener) {
        this.context = context;
        this.handler = new Handler(looper);
        this.serviceId = serviceId;
        this.settings = settings;
        this.callbacks = callbacks;
        this.failedListener = failedListener;
    }

    public abstract String getStartServiceAction();

    public abstract String getServiceDescriptor();

    public abstract int getMinApkVersion();

    public abstract Bundle getExtraArgs();

    public abstract IInterface createServiceInterface(IBinder binder);

    public abstract Feature[] getApiFeatures();

    public abstract boolean requiresSignIn();
}
