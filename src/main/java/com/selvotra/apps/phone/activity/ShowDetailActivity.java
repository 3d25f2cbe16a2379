/*
 * Shows one show's detail page by passing the launching intent's extras to a ShowDetailFragment.
 * setupPage stores those extras, and pageTitle reads page_title from them for the analytics call.
 * Every resume checks the network and shows an alert when it is down.
 */
package com.selvotra.apps.phone.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.selvotra.apps.phone.analytics.AnalyticsHelper;
import com.selvotra.apps.phone.fragment.ShowDetailFragment;
import com.selvotra.apps.phone.util.AlertUtil;
import com.valdano.android.vectorform.rest.AsyncVolley;

import java.util.Locale;

public class ShowDetailActivity extends ChildPageActivity {

    public static final String ARG_SHOW_ENDPOINT = "show_endpoint";
	
	int showId;
	Bundle extras;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		 // pageTitle reads extras, which only setupPage assigns, so setupPage must already have
		 // run before this line or the call fails on a null bundle.
		 AnalyticsHelper.showDetail(pageTitle());
	}

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
	
	@Override
	protected void onResume() {
		super.onResume();
        if(!AsyncVolley.isNetworkAvailable(this)){
            AlertUtil.showNoInternetAlert(this, true);
        }
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
    public void setupPage() {
        extras = getIntent().getExtras();
        // The intent must carry extras; a missing item_id yields 0 from getInt.
        showId = extras.getInt("item_id");
        Fragment f = getFragment();
        f.setArguments(extras);
        showFragment(f);
    }

    @Override
    public Fragment getFragment(){
        ShowDetailFragment fragmentShowDetail = new ShowDetailFragment();
        fragmentShowDetail.setArguments(extras);
        return fragmentShowDetail;
    }
	

	@Override
	public String pageTitle(){
		// Locale.US keeps upper-casing the same on every device, so a title is not altered by
		// locale-specific case rules such as Turkish dotted i.
		return extras.getString("page_title").toUpperCase(Locale.US);
	}

}
