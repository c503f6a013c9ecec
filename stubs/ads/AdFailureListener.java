// Stand-in for the Mobile Ads listener of a failed ad load (the SDK is not served here).
package ads;

import base.AdLoadError;

public interface AdFailureListener {
    void hideAd(AdLoadError error);
}
