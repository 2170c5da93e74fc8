// Stand-in for Google Mobile Ads' interstitial: there is no ad network here, so no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    /** No ad network answers, so the request is never filled and no listener is called. */
    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        // Always false here.
        return false;
    }

    public void show() {
    }
}
