/*
 * Points the shared web view screen at the closed captioning address and takes its title from
 * string resources. It logs the terms-of-use analytics event each time it starts.
 */
package com.selvotra.apps.phone.activity;

import com.selvotra.apps.phone.analytics.AnalyticsHelper;
import com.selvotra.apps.phone.network.R;

/**
 * Simple wrapper around the generic WebViewActivity to specify closed captioning URL.
 */
public class ClosedCaptioningActivity extends WebViewActivity {

    @Override
    protected String getUrl() {
        return getString(R.string.closed_captioning_url);
    }    

    @Override
    public String pageTitle() {
        return getString(R.string.v2_closed_captioning);
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsHelper.launchTermsOfUse();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
