// Stand-in for Play services' API descriptor (Api), under the obfuscated name the code keeps.
package com.google.android.gms.internal.ads;

import gms.BuilderFactory;

import telemetry.ClientKey;

public final class Xn {
    public final String name;
    public final ClientKey clientKey;
    public final BuilderFactory builderFactory;

    public Xn(String name, ClientKey clientKey, BuilderFactory builderFactory) {
        this.name = name;
        this.clientKey = clientKey;
        this.builderFactory = builderFactory;
    }
}
