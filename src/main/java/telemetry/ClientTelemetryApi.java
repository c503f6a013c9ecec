/*
 * Builds the client telemetry ApiDescriptor once, when the class loads, from a builder factory and
 * a client key. It also provides a GoogleApiBase subclass whose constructor passes its arguments
 * straight to the base.
 */
package telemetry;

import android.content.Context;

import gmsapi.ApiDescriptor;

import gms.BuilderFactory;

import gmsapi.GoogleApiBase;

public final class ClientTelemetryApi extends GoogleApiBase {

    public static final ApiDescriptor API;

    static {
        BuilderFactory builderFactory = new BuilderFactory(23);
        ClientKey clientKey = new ClientKey(0);
        API = new ApiDescriptor("ClientTelemetry.API", clientKey, builderFactory);
    }

    public ClientTelemetryApi(Context context, ApiDescriptor api, gmsapi.ApiOptions connectedCallbacks, gmsapi.ApiSettings connectionFailedListener) {
        super(context, api, connectedCallbacks, connectionFailedListener);
    }
}
