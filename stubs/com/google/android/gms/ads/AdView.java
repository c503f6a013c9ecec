// Stand-in for Google Mobile Ads' banner view (not served here): it loads no ad and says so to its listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import ads.AdFailureListener;
import base.AdLoadError;

/**
 * The banner of activity_main. No ad service exists here, so every load ends in "no fill".
 */
public class AdView extends FrameLayout {
    public AdFailureListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdFailureListener listener) {
        this.adListener = listener;
    }

    /** Gets no ad: the listener is told at once. */
    public void loadAd() {
        if (adListener != null) {
            adListener.hideAd(new AdLoadError(AdLoadError.NO_FILL, "No ad: ads are not served here"));
        }
    }
}
