// Stand-in for Play services' lists of the features that each service must offer.
package features;

import gms.Feature;

public final class FeatureLists {
    /** No service runs here, so telemetry asks for no feature. */
    public static final Feature[] TELEMETRY = new Feature[0];
}
