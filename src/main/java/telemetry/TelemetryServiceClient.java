/*
 * Supplies the fixed values a ServiceClient needs to bind the Google Play services client
 * telemetry service: start action, interface descriptor, minimum services APK version, feature
 * list and a sign-in requirement. Extra connection arguments are always a new empty bundle.
 */
package telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import gms.Feature;

import gmsapi.ConnectionCallbacks;

import app.connection.ClientOptions;
import app.connection.ServiceClient;

import features.FeatureLists;

/**
 * Manages the Telemetry service.
 */
public final class TelemetryServiceClient extends ServiceClient {
    public final ClientOptions options;

    public TelemetryServiceClient(Context context, Looper looper, base.ClientSettings connectionInfo, ClientOptions options, ConnectionCallbacks callbacks, gmsapi.ConnectionFailedListener onConnectionFailedListener) {
        super(context, looper, 270, connectionInfo, callbacks, onConnectionFailedListener);
        this.options = options;
    }

    @Override
    public final String getStartServiceAction() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    public final String getServiceDescriptor() {
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    public final int getMinApkVersion() {
        return 203400000;
    }

    @Override
    public final Bundle getExtraArgs() {
        ClientOptions clientOptions = this.options;
        // getClass only forces a NullPointerException when options is null; the contents of
        // options are not read.
        clientOptions.getClass();
        return new Bundle();
    }

    @Override
    public final IInterface createServiceInterface(IBinder iBinder) {
        // A null binder yields no interface. A same-process binder already implementing
        // TelemetryServiceProxy is returned directly, and a remote one is wrapped in a new proxy
        // for the same descriptor.
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
        return queryLocalInterface instanceof TelemetryServiceProxy ? (TelemetryServiceProxy) queryLocalInterface : new TelemetryServiceProxy(iBinder, "com.google.android.gms.common.internal.service.IClientTelemetryService", 0);
    }

    @Override
    public final Feature[] getApiFeatures() {
        return FeatureLists.TELEMETRY;
    }

    @Override
    public final boolean requiresSignIn() {
        return true;
    }
}
