/*
 * Shows the terms of use page in WebViewActivity, with the URL from the terms_url resource and the
 * title from v2_terms_of_use, and logs an analytics event every time the activity starts.
 */
package com.selvotra.apps.phone.activity;

import com.selvotra.apps.phone.analytics.AnalyticsHelper;
import com.selvotra.apps.phone.network.R;

public class TermsOfUseActivity extends WebViewActivity {

	@Override
	protected String getUrl() {
		return getString(R.string.terms_url);
	}

	@Override
	public String pageTitle() {
		return getString(R.string.v2_terms_of_use);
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
