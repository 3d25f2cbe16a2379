/*
 * Splash screen that shows a launch ad and prefetches content feeds, then leaves for either the
 * terms screen or home. The activity adds FragmentSplash only on first creation, and the fragment
 * keeps its instance across configuration changes. Each resume calls getFeeds, which shows a
 * no-internet alert when offline. Otherwise it fires several requests, and only the featured
 * request gates the launch. Its complete step sets featuredComplete, and checkComplete then
 * schedules launchApp after loadTime ms. The launch intent's extras are forwarded to whichever
 * screen opens next.
 */
package com.selvotra.apps.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.ads.AdManager;
import com.selvotra.apps.phone.analytics.AnalyticsHelper;
import com.selvotra.apps.phone.network.R;
import com.selvotra.apps.phone.util.AlertUtil;
import com.selvotra.apps.phone.util.ViewUtil;
import com.valdano.android.vectorform.rest.AsyncCallback;
import com.valdano.android.vectorform.rest.AsyncVolley;
import com.valdano.android.vectorform.rest.data.interfaces.ImplFeatured;

import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SplashActivity extends BaseAnalyticsActivity {

	@Override
	protected void attachBaseContext(Context newBase) {
	    super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AnalyticsHelper.launch();

        if (TENApp.isPhone()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

		// After recreation the fragment manager restores the existing splash fragment, so adding
		// another would stack two of them.
		if (savedInstanceState == null) {
			FragmentSplash details = new FragmentSplash();
			details.setArguments(this.getIntent().getExtras());
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, details).commit();
		}
	}

	public static class FragmentSplash extends Fragment {

		PublisherAdView ad;
        FrameLayout adView;
		View rootView;
		/**
		 * Starts as an empty bundle so launchApp can call containsKey and putExtras even when the
		 * activity was started without extras.
		 */
		Bundle bundle = new Bundle();

		/**
		 * Delay in milliseconds between the featured request completing and leaving the splash
		 * screen.
		 */
		protected int loadTime = 2000;
		int count = 0;
		long currentTime = 0;
		
		boolean featuredComplete = false;
		
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			setRetainInstance(true);

			rootView = inflater.inflate(R.layout.v2_activity_splash, container, false);
            adView = (FrameLayout) rootView.findViewById(R.id.adView);
			
			if (getArguments() != null) {
				bundle = getArguments();
			} else {
				Log.i("", "");
			}
			return rootView;
		}
		
		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
            ad = AdManager.getLaunchAdView(getActivity().getApplication());
			ViewUtil.showAd(adView, ad, "splash");
		}
		
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
		}
		
		@Override
		public void onResume() {
			super.onResume();
			getFeeds();
		}

		@Override
		public void onPause() {
			super.onPause();
			// The ad is detached and destroyed on pause, then nulled so a second pause skips it;
			// onViewCreated fetches a fresh one when the view is rebuilt.
			if (ad != null) {
				if(ad.getParent() != null) {
					((ViewGroup)ad.getParent()).removeView(ad);
				}
				ad.destroy();
				ad = null;
			}
		}
		
		
		/**
		 * Returns whether a launch was scheduled; featuredComplete is the only condition checked.
		 */
		private boolean checkComplete() {
			boolean result = false;
            if (featuredComplete) {
				result = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        launchApp();
                    }
                }, loadTime);
			}
			return result;

		}

		private void launchApp() {

            // Reads false when the flag was never stored, which sends a first-time user to the
            // terms screen.
            boolean hasAcceptedTerms = TENApp.getPreferences().getBoolean("has_accepted_terms_july_2015", false);

            try {
                // The terms screen is skipped when the launch carries arg_link_destination. For
                // example, a first run from a plain launch opens AcceptTermsActivity, while a
                // first run with that key goes straight to HomeActivity.
                if (!hasAcceptedTerms && !bundle.containsKey("arg_link_destination")) {
                    Intent launchAcceptTerms = new Intent(TENApp.getInstance(), AcceptTermsActivity.class);
                    launchAcceptTerms.putExtras(bundle);
                    startActivity(launchAcceptTerms);
                } else {
                    Intent launchMainPage = new Intent(TENApp.getInstance(), HomeActivity.class);
                    // CLEAR_TOP removes activities above an existing HomeActivity in its task
                    // instead of stacking a new one over them.
                    launchMainPage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    launchMainPage.putExtras(bundle);
                    startActivity(launchMainPage);
                }
                // Finishing the splash keeps the back button from returning to it.
                getActivity().finish();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
		}

		private void getFeeds() {

			if (!AsyncVolley.isNetworkAvailable(getActivity())) {
                AlertUtil.showNoInternetAlert(getActivity(), true);
            } else {

                currentTime = 0;
                // Counts fetch attempts, one per resume that finds the network available.
                count++;
                featuredComplete = false;
                currentTime = System.currentTimeMillis();

                // These requests pass null callbacks, so they only prefetch; none of them holds
                // back the launch.
                TENApp.getApiManager().getRestApi().getLiveTVEast(null);
                TENApp.getApiManager().getRestApi().getLiveTVWest(null);

                TENApp.getApiManager().getRestApi().getFeatured(new AsyncCallback<List<ImplFeatured>, VolleyError>() {
                    @Override
                    public void start() {
                    }

                    @Override
                    public void success(List<ImplFeatured> result) {
                    }

                    @Override
                    public void failure(VolleyError error) {
                    }

                    @Override
                    public void complete() {
                        // Set in complete rather than success, so the launch does not depend on
                        // the featured data arriving.
                        featuredComplete = true;
                        checkComplete();
                    }
                });
                TENApp.getApiManager().getRestApi().getShows(null);
                TENApp.getApiManager().getRestApi().getMovies(null);


            }
			
		}


	}
}
