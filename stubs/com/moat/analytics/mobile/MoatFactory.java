// Stand-in for the Moat ad viewability SDK (not served), an ad measurement service: makes trackers for ad views.
package com.moat.analytics.mobile;

import android.app.Activity;
import android.view.ViewGroup;

public final class MoatFactory {
    private MoatFactory() {
    }

    public static MoatFactory create(Activity activity) {
        return new MoatFactory();
    }

    public WebAdTracker createWebAdTracker(ViewGroup adView) {
        return new WebAdTracker(adView);
    }
}
