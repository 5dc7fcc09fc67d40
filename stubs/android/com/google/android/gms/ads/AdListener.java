// Stand-in for the ads SDK's ad listener: no ad ever loads here, so nothing calls it.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
