/*
 * Shows a terms-and-privacy screen that must be accepted before the home screen. The activity
 * locks orientation by device type and hosts one fragment, whose three buttons open the terms
 * page, open the privacy page, or record acceptance. The fragment keeps the activity's launch
 * extras in its bundle and passes them, plus a site_url entry, to each activity it starts.
 * Accepting stores a boolean flag in the app's shared preferences, opens HomeActivity and finishes
 * this activity.
 */
package com.selvotra.apps.phone.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.analytics.AnalyticsHelper;
import com.selvotra.apps.phone.network.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Accept / agree terms of use activity.
 */

public class AcceptTermsActivity extends BaseAnalyticsActivity {
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so that views inflated in this activity can pick
        // up its custom fonts.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones are fixed to portrait; other devices use landscape in either direction, following
        // the sensor.
        if (TENApp.isPhone()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        setContentView(R.layout.v2_activity_fragment_base_no_title);
        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the existing one, and adding another would stack a second copy.
        if (savedInstanceState == null) {
            AcceptTermsFragment fragment = new AcceptTermsFragment();
            // The launching intent's extras may be null; onCreateView then keeps the fragment's
            // empty default bundle.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_holder, fragment).commit();
        }
    }

    public static class AcceptTermsFragment extends Fragment {
        View rootView;
        View termsButton;
        View privacyButton;
        View acceptTerms;
        Context context;
        /**
         * Starts empty, so launchActivity always has a bundle to write to and forward, even when
         * no arguments were given.
         */
        Bundle bundle = new Bundle();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.v2_activity_terms_privacy, container, false);
            // The host activity is kept as the context for the intents built in launchActivity.
            context = getActivity();
            if (getArguments() != null) {
                bundle = getArguments();
            }
            return rootView;
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            // Fires the analytics event each time the fragment attaches, including after
            // recreation.
            AnalyticsHelper.launchAcceptTermsOfUse();
        }


        @Override
        public void onDetach() {
            super.onDetach();
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // rootView is already set at this point because onCreateView runs before
            // onActivityCreated in the fragment lifecycle.
            termsButton = rootView.findViewById(R.id.v2_terms_button);
            privacyButton = rootView.findViewById(R.id.v2_privacy_button);
            acceptTerms = rootView.findViewById(R.id.v2_accept_terms_button);
            termsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // site_url is written into the shared bundle, so it stays there for later
                    // launches. Tapping terms and then privacy overwrites the same key.
                    bundle.putString("site_url", getString(R.string.terms_url));
                    launchActivity(TermsOfUseActivity.class);
                }
            });
            privacyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bundle.putString("site_url", getString(R.string.privacy_url));
                    launchActivity(PrivacyPolicyActivity.class);
                }
            });
            acceptTerms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // apply writes to disk in the background, but the in-memory preferences
                    // already hold true when HomeActivity starts.
                    SharedPreferences.Editor editor = TENApp.getPreferences().edit();
                    editor.putBoolean("has_accepted_terms_july_2015", true);
                    editor.apply();
                    launchActivity(HomeActivity.class);
                    // Removes the terms screen, so going back from home does not return here.
                    getActivity().finish();
                }
            });
        }

        /**
         * Starts c with the current bundle as extras. With CLEAR_TOP, if c is already running in
         * the task, the activities above it are closed.
         */
        private void launchActivity(Class c) {
            Intent i = new Intent(context, c);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtras(bundle);
            startActivity(i);
        }

    }

}
