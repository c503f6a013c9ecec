// Stand-in for Play services' base of an API entry point (GoogleApi).
package gmsapi;

import android.content.Context;

public class GoogleApiBase {
    public final Context context;
    public final ApiDescriptor api;
    public final ApiOptions options;
    public final ApiSettings settings;

    public GoogleApiBase(Context context, ApiDescriptor api, ApiOptions options, ApiSettings settings) {
        this.context = context;
        this.api = api;
        this.options = options;
        this.settings = settings;
    }
}
