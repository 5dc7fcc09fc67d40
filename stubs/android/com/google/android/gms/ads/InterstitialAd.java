// Stand-in for the ads SDK's interstitial: no ad server is reachable here, so it never loads,
// isLoaded() answers false and show() does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Accepts a call made before setAdUnitId, unlike the SDK's InterstitialAd, which throws
     * IllegalStateException then.
     */
    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
