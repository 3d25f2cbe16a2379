// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served), an ad service: an ad request with its
// targeting extras.
package com.google.android.gms.ads.doubleclick;

import android.os.Bundle;

import com.google.android.gms.ads.mediation.admob.AdMobExtras;

public final class PublisherAdRequest {
    private final Bundle extras;

    private PublisherAdRequest(Bundle extras) {
        this.extras = extras;
    }

    public Bundle getNetworkExtras() {
        return extras;
    }

    public static final class Builder {
        private final Bundle extras = new Bundle();

        public Builder addNetworkExtras(AdMobExtras networkExtras) {
            extras.putAll(networkExtras.getExtras());
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(extras);
        }
    }
}
