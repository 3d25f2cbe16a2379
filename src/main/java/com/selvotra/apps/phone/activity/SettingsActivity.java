/*
 * Shows the app's settings as a preference screen inside an activity. The activity locks
 * orientation (portrait on phones, sensor landscape otherwise), swaps SettingsFragment into the
 * base layout and sets up the toolbar as a child page with an up button. The fragment inflates its
 * preferences from XML and wires each one. The provider row logs in or out through the app's
 * authentication manager, and a switch schedules or cancels a repeating OnNowService alarm. The
 * time zone list shows its readable label, and a staging-only list resets the API manager. An
 * authentication callback, registered before a check posted 200 ms later and removed in onDestroy,
 * keeps the provider row in step with login state.
 */
package com.selvotra.apps.phone.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.analytics.AnalyticsHelper;
import com.selvotra.apps.phone.network.R;
import com.selvotra.apps.phone.receiver.OnNowService;
import com.selvotra.apps.phone.ui.views.ProviderPreference;
import com.selvotra.apps.phone.util.ToolbarUtil;
import com.selvotra.apps.phone.util.UtilityFunctions;
import com.valdano.android.adobe.Provider;
import com.valdano.android.adobe.ui.TveAuthenticationManager;
import com.valdano.android.adobe.ui.callbacks.ImplTveAuthenticationCallback;
import com.valdano.android.adobe.ui.callbacks.TveAuthenticationCallback;
import com.valdano.android.adobe.ui.utils.TvePickerAnalyticsHelper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SettingsActivity extends BaseAnalyticsActivity {

	private final String TAG = "SettingsActivity";
	SettingsFragment mFragment;
	Toolbar toolbar;
	
	@Override
	protected void attachBaseContext(Context newBase) {
	    // Wrapping the base context with Calligraphy lets its font handling apply to every view
	    // this activity inflates.
	    super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        if (TENApp.isPhone()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
		setContentView(R.layout.v2_activity_fragment_base);

		AnalyticsHelper.settings();
		
		mFragment = new SettingsFragment();
		
		// replace removes whatever fragment frame_holder already holds, so a recreated activity
		// ends up with one settings fragment rather than two stacked ones.
		getFragmentManager().beginTransaction()
				.replace(R.id.frame_holder, mFragment).commit();

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        // setupMenu depends on the toolbar found just above; if the layout has no toolbar view it
        // does nothing.
        setupMenu();
	}
	
    private void setupMenu() {
        if(toolbar != null){
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayShowCustomEnabled(true);
            }
            // The page title is drawn by ToolbarUtil, since the action bar's own title display is
            // turned off above.
            ToolbarUtil.setToolBarType(toolbar, getString(R.string.v2_menu_settings), ToolbarUtil.TOOLBAR_CHILD_PAGE);
        }
    }
	
	@Override
	protected void onStop(){
		super.onStop();
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		// The picker analytics helper is a single shared instance, so its listener is cleared when
		// this activity goes away.
		TvePickerAnalyticsHelper.getInstance().setAnalyticsListener(null);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The toolbar's up arrow reports android.R.id.home, and it is handled by simply finishing
		// this activity.
		if (id == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public static class SettingsFragment extends PreferenceFragment {
		private static final String TAG = "SettingsFragment";
		ProviderPreference mProviders;
		SwitchPreference mFavorites;
		
        /**
         * Each override calls super first, then updates the provider row through
         * setProvidersTitle, which posts the change to the main looper instead of touching the
         * view directly.
         */
        TveAuthenticationCallback mCallback = new ImplTveAuthenticationCallback() {
           
            @Override
            public void setAuthenticatedProvider(Provider partner) {
                super.setAuthenticatedProvider(partner);
                setProvidersTitle(partner);
            }

            @Override
            public void setAuthenticationStatus(int status, String message) {
                super.setAuthenticationStatus(status, message);
                if (0 == status) {
                    // not authenticated: clear the provider
                    setProvidersTitle(null);
                }
            }

            @Override
            public void setLogoutState(TveAuthenticationManager.LogoutState state) {
                super.setLogoutState(state);
                if (TveAuthenticationManager.LogoutState.DONE == state) {
                    // logout complete: clear the provider
                    setProvidersTitle(null);
                }
            }

            @Override
            public void tokenRequestFailed(String resourceID, String token) {
                super.tokenRequestFailed(resourceID, token);
                Log.i(TAG, "Token request failed");
            }
        };
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Preferences must be inflated before the helpers below, because each one looks up its
			// preference by key and does nothing or fails if it is absent.
			addPreferencesFromResource(R.xml.v2_settings);
			prepareProviderList();

			toggleFavoritesReceivers();
			showTimeZone();
			setPlayerVersion();
			prepareStagingSettings();
	        // The callback is registered before the delayed checkAuthentication so the result of
	        // that check reaches it; the Handler is bound to the thread running onCreate.
	        TENApp.getAuthenticationManager().addCallback(mCallback);
	        new Handler().postDelayed(new Runnable(){
                @Override
                public void run() {
                    TENApp.getAuthenticationManager().checkAuthentication();
                }
            }, 200);
            
		}
		
		@Override
        public void onDestroy() {
            super.onDestroy();
            // Balances addCallback in onCreate, so the manager stops calling into this fragment
            // once it is destroyed.
            TENApp.getAuthenticationManager().removeCallback(mCallback);
        }

		@Override
		public void onResume() {
			super.onResume();
		}

		private void setPlayerVersion() {
			final Preference playerVersion = findPreference("pref_player_version");
			if (playerVersion != null) {
				// show the player version; a click shows all component versions
				playerVersion.setSummary("1.3.15.4");
				playerVersion.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					
					@Override
					public boolean onPreferenceClick(Preference preference) {
						playerVersion.setSummary("Player: 1.3.15.4\nNexplayer: 6.45.0.475\nPrimetime: 1.4.24.1612\nAuthentication: 4.3.3.0");
						// Returning true marks the click as handled; the expanded summary stays
						// until the preference screen is rebuilt.
						return true;
					}
				});
				
			}
		}
		
		private void showTimeZone() {
			ListPreference timeZone = (ListPreference) findPreference("setting_timezones");
			if (timeZone != null) {
				
				timeZone.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					
					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						// A ListPreference passes the chosen entry value as a String, which is why
						// this cast holds.
						String value = (String)newValue;
						setTimeZoneValue(value);
						// Returning true lets the preference save the new value after the summary
						// is updated.
						return true;
					}
				});
				
				// If nothing has been saved yet, getValue can be null; no entry then matches, and
				// setTimeZoneValue falls back to the first label.
				String current = timeZone.getValue();
				setTimeZoneValue(current);
			}
		}
		
		/**
		 * Maps a stored value to its display label by index, since timezones_values and timezones
		 * are read as parallel arrays: a value equal to values[2] shows userValues[2]. With no
		 * match the position stays 0; with duplicate values the loop has no break, so the last
		 * match wins.
		 */
		private void setTimeZoneValue(String value) {
			String[] values = getResources().getStringArray(R.array.timezones_values);
			String[] userValues = getResources().getStringArray(R.array.timezones);
			int position = 0;
			for (int i = 0; i < values.length; i++) {
				if (values[i].equals(value)) {
					position = i;
				}
			}
			
			ListPreference timeZone = (ListPreference) findPreference("setting_timezones");
			timeZone.setSummary(userValues[position]);
		}

		private void toggleFavoritesReceivers() {
			mFavorites = (SwitchPreference) findPreference("notifications");
			if (mFavorites != null) {
	              // turn on or off repeating background service to get on now data
	            mFavorites.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
	                @Override
	                public boolean onPreferenceChange(Preference preference, Object newValue) {
	                    Intent i = new Intent(getActivity(), OnNowService.class);
	                    // Building the same intent with request code 0 each time yields a matching
	                    // PendingIntent, so cancel in the else branch finds the alarm set earlier.
	                    PendingIntent pi = PendingIntent.getService(getActivity(), 0, i, 0);
	                    AlarmManager mgr = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
	                    if( !mFavorites.isChecked()){// this runs before the preference value changes
	                        // When switching on, the first run is delayed by the milliseconds
	                        // until the next half hour, then repeats every fifteen minutes on the
	                        // elapsed-time clock, which does not wake the device.
	                        long startIn = UtilityFunctions.milisecondsUntilHalfHour();
	                        mgr.setRepeating(AlarmManager.ELAPSED_REALTIME,
	                                SystemClock.elapsedRealtime() + startIn,
	                                AlarmManager.INTERVAL_FIFTEEN_MINUTES, pi);
	                    }else{
	                        mgr.cancel(pi);
	                    }

	                    return true;
	                }
	            });
			}
		}

		private void prepareProviderList() {
			mProviders = (ProviderPreference) findPreference("settings_tv_provider");

			mProviders
					.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

						@Override
						public boolean onPreferenceClick(Preference preference) {
	                         // The row toggles login state: a signed-in user is logged out with a
	                         // toast, otherwise the login flow starts. The row's text changes
	                         // later, when the callback reports the new state.
	                         if (TENApp.getAuthenticationManager().isAuthenticated()) {
	                             TENApp.getAuthenticationManager().logout();
	                             Toast.makeText(getActivity(), getActivity().getString(R.string.logging_out), Toast.LENGTH_SHORT).show();
	                         } else {
	                             TENApp.getAuthenticationManager().getAuthentication();
	                         }
							return true;
						}
					});
		}

		private void setProvidersTitle(final Provider partner) {
			// Guards against callbacks that arrive before prepareProviderList has found the
			// provider row.
			if (mProviders == null)
				return;
			// Posting to the activity's main looper runs setProvider on the UI thread whatever
			// thread the callback came from; getActivity must still be non-null at this point.
			new Handler(getActivity().getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					mProviders.setProvider(partner);
				}
			});
		}
		
		private void prepareStagingSettings() {
			ListPreference stagingVersion = (ListPreference) findPreference("pref_staging_version");
			if(stagingVersion != null) {
				// Outside staging builds the staging list is removed from the screen entirely; in
				// staging, any change resets the API manager and returns true so the new choice is
				// saved.
				if(!TENApp.isStaging()) {
					getPreferenceScreen().removePreference(stagingVersion);
				} else {
					stagingVersion.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						
						@Override
						public boolean onPreferenceChange(Preference preference,
								Object newValue) {
							TENApp.resetApiManager();
							return true;
						}
					});
				}
			}
		}
	}
}
