// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served), an ad service: the listener an ad view
// reports its loads to.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
