/*
 * Points the shared web view screen at the ad choices address and takes its title from string
 * resources. It logs the privacy-policy analytics event each time it starts.
 */
package com.selvotra.apps.phone.activity;

import com.selvotra.apps.phone.analytics.AnalyticsHelper;
import com.selvotra.apps.phone.network.R;

/**
 * Simple wrapper around the generic WebViewActivity to specify ad choices URL.
 */
public class AdChoicesActivity extends WebViewActivity {

    @Override
    protected String getUrl() {
        return getString(R.string.ad_choices_url);
    }    
    
    @Override
    public String pageTitle() {
        return getString(R.string.v2_privacy_policy_ad_choices);
    }
    
    @Override
    public void onStart() {
        super.onStart();
        AnalyticsHelper.launchPrivacyPolicy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
