/*
 * Reuses WebViewActivity, falling back to the privacy policy's URL and title when the intent gives
 * none, and records a privacy-policy page view on each start.
 */
package com.selvotra.apps.phone.activity;

import android.os.Bundle;

import com.selvotra.apps.phone.analytics.AnalyticsHelper;
import com.selvotra.apps.phone.network.R;

/**
 * Web page of the privacy policy, or of the URL and title that {@link WebViewActivity#loadUrl} gives it.
 */
public class PrivacyPolicyActivity extends WebViewActivity {

    @Override
    protected String getUrl() {
        String url = super.getUrl();
        // A URL from the superclass wins; the resource URL is used only when that is null.
        return url != null ? url : getString(R.string.privacy_url);
    }

    @Override
    public String pageTitle() {
        Bundle extras = getIntent().getExtras();
        // A missing extras bundle and a missing "page_title" both fall back to the default title.
        String title = extras == null ? null : extras.getString("page_title");
        return title != null ? title : getString(R.string.v2_privacy_policy);
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsHelper.launchPrivacyPolicy();
    }
}
