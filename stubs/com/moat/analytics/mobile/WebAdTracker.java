// Stand-in for the Moat ad viewability SDK (not served), an ad measurement service that is not rebuilt: tracking
// an ad view is logged instead of being measured and reported.
package com.moat.analytics.mobile;

import android.util.Log;
import android.view.ViewGroup;

public final class WebAdTracker {
    private final ViewGroup adView;

    WebAdTracker(ViewGroup adView) {
        this.adView = adView;
    }

    public boolean track() {
        Log.d("WebAdTracker", "track " + adView);
        return true;
    }
}
