// Stand-in for Play services' descriptor of an API (Api: its name, client key and client builder).
package gmsapi;

import gms.BuilderFactory;

import telemetry.ClientKey;

public final class ApiDescriptor {
    public final String name;
    public final ClientKey clientKey;
    public final BuilderFactory builderFactory;

    public ApiDescriptor(String name, ClientKey clientKey, BuilderFactory builderFactory) {
        this.name = name;
        this.clientKey = clientKey;
        this.builderFactory = builderFactory;
    }
}
