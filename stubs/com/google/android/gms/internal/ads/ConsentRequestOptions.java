// Stand-in for the consent (UMP) SDK's request parameters (the SDK is not served here).
package com.google.android.gms.internal.ads;

public final class ConsentRequestOptions {
    public final int kind;
    public boolean enabled;

    public ConsentRequestOptions(int kind) {
        this.kind = kind;
    }

    /** A copy, as the request keeps it. */
    public ConsentRequestOptions(ConsentRequestOptions options) {
        this.kind = options.kind;
        this.enabled = options.enabled;
    }
}
