/*
 * Tests the phone app's account screens against the sign-in service TestApp points at. These are
 * signing in through LoginFlowActivity, the bus path into a sign-in, the profile with its history,
 * edit and sign-out, settings preferences, web pages and alerts. Before each test a fresh account
 * is registered and then signed out, so every test starts logged out with a known email and
 * password. Work that answers on the main looper is driven with idle or TestApp.await.
 */
package com.selvotra.apps.phone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.TestApp;
import com.selvotra.apps.phone.network.R;
import com.valdano.android.vectorform.gigya.User;
import com.valdano.android.vectorform.gigya.UserManager;
import com.valdano.android.vectorform.rest.RestApi;
import com.valdano.android.vectorform.rest.data.VideoData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Sign-in, profile, settings, web pages and alerts. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * A static counter shared by all tests, so that each setUp registers an email not used before.
     */
    private static int accounts;
    /**
     * The email that setUp registered, which the tests sign in with.
     */
    private String email;

    @Before
    public void setUp() {
        TestApp.start();
        UserManager users = TENApp.getUserManager();
        // the sign-in service answers on a later turn of the main looper
        shadowOf(Looper.getMainLooper()).idle();
        // A session left over from an earlier test is ended before registering.
        if (users.isLoggedIn()) {
            users.logOut(null);
        }
        User user = new User();
        user.getProfile().firstName = "Ann";
        user.getProfile().lastName = "Lee";
        // The counter makes each email unique, for example ann1 then ann2, so registration never
        // meets an existing account.
        user.getProfile().email = email = "ann" + (++accounts) + "@example.test";
        // After registering, the looper is idled to deliver the answer, then the user is logged
        // out and the looper idled again, so the test begins signed out.
        users.register(user, "password1", null);
        shadowOf(Looper.getMainLooper()).idle();
        users.logOut(null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text of the TextView with the given id.
     */
    private static void type(android.app.Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    @Test
    public void signingInOpensTheProfile() {
        LoginFlowActivity login = Robolectric.buildActivity(LoginFlowActivity.class, new Intent()).setup().get();
        // The first button opens the sign-in step. Its pending fragment transaction must run
        // before its fields can be found.
        login.findViewById(R.id.v2_sign_in_button).performClick();
        login.getSupportFragmentManager().executePendingTransactions();
        type(login, R.id.login_username, email);
        type(login, R.id.login_password, "password1");
        login.findViewById(R.id.login_button).performClick();
        // Waits for the profile to start, then checks the session and that the login screen is
        // finishing.
        TestApp.started(MyProfileActivity.class);
        assertTrue(TENApp.getUserManager().isLoggedIn());
        assertTrue(login.isFinishing());
    }

    /** The bus: a User posted on TENApp's bus finishes a sign-in that has started, and none after it ended. */
    @Test
    public void aPostedUserReachesTheSignInThatWaitsForIt() {
        // The site login runs first, so a User exists to post on the bus.
        TENApp.getUserManager().loginWithSite(email, "password1", null);
        LoginFlowActivity login = Robolectric.buildActivity(LoginFlowActivity.class, new Intent()).setup().get();
        // Step 2 puts SignInFragment in frame_holder, where it is looked up after the transactions
        // run.
        login.showStep(2);
        login.getSupportFragmentManager().executePendingTransactions();
        LoginFlowActivity.SignInFragment signIn = (LoginFlowActivity.SignInFragment) login.getSupportFragmentManager().findFragmentById(R.id.frame_holder);
        // The posted User only completes the sign-in once dataHandler has been started.
        signIn.dataHandler.start();
        TENApp.getBus().post(TENApp.getUserManager().getUser());
        TestApp.started(MyProfileActivity.class);
        // onUser completed the sign-in, which unregistered it
        TENApp.getBus().post(TENApp.getUserManager().getUser());
        // The second post starts no activity at all.
        assertNull(shadowOf(TENApp.getInstance()).getNextStartedActivity());
    }

    @Test
    public void profileShowsTheUserHistoryEditsAndLogsOut() {
        UserManager users = TENApp.getUserManager();
        users.loginWithSite(email, "password1", null);
        shadowOf(Looper.getMainLooper()).idle();
        // Video 5001 belongs to show 101, the same ids the content answers with.
        VideoData video = new VideoData("Low Tide", "Harbor Lights", null, null, null, null, 5001, 101, 2, false, false, true);
        // Records progress on this video, so the history below has exactly one entry.
        users.updateCurrentVideo(video, 600, false, "episode", 25f);
        // the history lists the videos that the content has named
        TENApp.getApiManager().getRestApi().getShows(null);
        // getShows answers on another thread, so await pumps the looper until RestApi knows video
        // 5001.
        TestApp.await(() -> RestApi.getVideoData(5001) != null);

        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class, new Intent()).setup().get();
        assertEquals("Ann Lee", ((TextView) profile.findViewById(R.id.name)).getText().toString());
        // Step 3 shows the history list.
        profile.showStep(3);
        profile.getSupportFragmentManager().executePendingTransactions();
        assertEquals(1, ((RecyclerView) profile.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        // Returns to the profile before opening the editor.
        profile.getSupportFragmentManager().popBackStackImmediate();
        profile.findViewById(R.id.edit).performClick();
        profile.getSupportFragmentManager().executePendingTransactions();
        // a name-only edit, with the password fields left empty
        type(profile, R.id.firstname, "Anna");
        profile.findViewById(R.id.v2_submit_button).performClick();
        // The edit completes asynchronously, so the test waits until the stored first name
        // changes.
        TestApp.await(() -> "Anna".equals(users.getUser().getProfile().getFirstName()));

        profile.getSupportFragmentManager().executePendingTransactions();
        profile.findViewById(R.id.sign_out).performClick();
        // Sign-out also completes asynchronously, and the profile must finish once it has.
        TestApp.await(() -> !users.isLoggedIn());
        assertTrue(profile.isFinishing());
    }

    @Test
    public void settingsShowTheTimeZoneAndSetTheOnNowAlarm() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, new Intent()).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.frame_holder);
        ListPreference timeZone = (ListPreference) fragment.findPreference("setting_timezones");
        // The time-zone preference shows a label for its value, Eastern by default and Pacific
        // once west is chosen.
        assertEquals("Eastern", timeZone.getSummary());
        // The change listener is called directly, as a user's choice would call it.
        timeZone.getOnPreferenceChangeListener().onPreferenceChange(timeZone, "west");
        assertEquals("Pacific", timeZone.getSummary());
        // The staging version preference must not be present.
        assertNull(fragment.findPreference("pref_staging_version"));

        AlarmManager alarms = (AlarmManager) settings.getSystemService(Context.ALARM_SERVICE);
        // Turning notifications on must schedule an alarm with AlarmManager.
        fragment.findPreference("notifications").getOnPreferenceChangeListener().onPreferenceChange(fragment.findPreference("notifications"), true);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void webPagesAndAlerts() {
        Intent page = new Intent().putExtra("site_url", "https://www.ten.example/faq").putExtra("page_title", "FAQ");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        // The web view loads the given URL with hideChrome=1 appended as a query.
        assertEquals("https://www.ten.example/faq?hideChrome=1", shadowOf((WebView) web.findViewById(R.id.v2_webview)).getLastLoadedUrl());
        PrivacyPolicyActivity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class, new Intent()).setup().get();
        // PrivacyPolicyActivity loads its URL from resources, with the same suffix added.
        assertEquals(privacy.getString(R.string.privacy_url) + "?hideChrome=1",
                shadowOf((WebView) privacy.findViewById(R.id.v2_webview)).getLastLoadedUrl());

        Robolectric.buildActivity(AlertActivity.class, new Intent().putExtra(AlertActivity.KEY_MESSAGE, "Not in your area.")).setup();
        // AlertActivity shows the message extra in a dialog, which is the latest dialog made.
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("Not in your area.", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
    }
}
