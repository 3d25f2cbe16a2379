/*
 * Wraps the mobile analytics SDK's state tracking. Each static screen method names a section and a
 * page and goes through trackPage. trackPage builds context data of app name, business unit,
 * section and provider, and tracks the page under the app name prefix. The bus subscriber
 * onBroadcast takes a page and data built elsewhere and tracks them unchanged. App name and
 * business unit come from string resources read through the application instance, so tracking
 * needs that instance to exist.
 */
package com.selvotra.apps.phone.analytics;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;
import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.network.R;
import com.valdano.android.adobe.ui.TveAuthenticationManager;

import java.util.Hashtable;
import java.util.Map;

import de.halfbit.tinybus.Subscribe;

/**
 * Page views of the app's screens, tracked as states of the mobile analytics SDK under the page name
 * "app name:section", with the app's context data. The instance that TENApp registers on its bus follows the
 * player's analytics events (Broadcast) and tracks each as a state of its page.
 */
public class AnalyticsHelper {

    /**
     * Instances exist only to receive bus events in onBroadcast; the screen methods are static.
     */
    public AnalyticsHelper() {
    }

    @Subscribe
    public void onBroadcast(Broadcast broadcast) {
        // The broadcast's page is tracked exactly as given, so whoever posts it must build the
        // full name, for example with getPage.
        Analytics.trackState(broadcast.page, broadcast.data);
    }

    /** An analytics event posted on the app's bus for whoever follows it: its page and its data. */
    public static class Broadcast {
        public final String page;
        public final Map<String, Object> data;

        public Broadcast(String page, Map<String, Object> data) {
            this.page = page;
            this.data = data;
        }
    }

    public static void launch() {
        trackPage("launch", "launch");
    }

    public static void launchAcceptTermsOfUse() {
        trackPage("terms", "accept terms of use");
    }

    public static void launchTermsOfUse() {
        trackPage("terms", "terms of use");
    }

    public static void launchPrivacyPolicy() {
        trackPage("terms", "privacy policy");
    }

    public static void home() {
        trackPage("home", "home");
    }

    public static void shows() {
        trackPage("shows", "shows");
    }

    public static void showDetail(String showName) {
        // The name is lowercased, so "Some Show" tracks as "shows:some show", the same page as any
        // other capitalisation of it.
        trackPage("shows", "shows:" + showName.toLowerCase());
    }

    public static void showDetailExtras(String showName) {
        trackPage("shows", "shows:" + showName.toLowerCase() + ":extras");
    }

    public static void movies() {
        trackPage("movies", "movies");
    }

    public static void liveTv() {
        trackPage("live tv", "live tv");
    }

    public static void playLiveTv(boolean isWest) {
        // Any false flag tracks as the east simulcast.
        trackPage("live tv", "live tv:" + (isWest ? "live simulcast west" : "live simulcast east"));
    }

    public static void showPlayer(String title) {
        trackPage("video", "video:" + title.toLowerCase());
    }

    public static void moviePlayer(String title) {
        trackPage("movies", "movies:" + title.toLowerCase());
    }

    public static void schedule() {
        trackPage("schedule", "schedule");
    }

    public static void scheduleList() {
        trackPage("schedule", "schedule:list");
    }

    public static void settings() {
        trackPage("settings", "settings");
    }

    public static void profile() {
        trackPage("profile", "profile");
    }

    public static void profileIntro() {
        trackPage("profile", "profile:intro");
    }

    public static void profileSignIn() {
        trackPage("profile", "profile:sign in");
    }

    public static void profileCreateAccount() {
        trackPage("profile", "profile:create account");
    }

    public static void profileForgotPassword() {
        trackPage("profile", "profile:forgot password");
    }

    public static void profileEditProfile() {
        trackPage("profile", "profile:edit profile");
    }

    /** The page name of a section, e.g. "ten:app:shows". */
    public static String getPage(String section) {
        return getTrackingAppName() + ":" + section;
    }

    public static String getTrackingAppName() {
        return TENApp.getInstance().getString(R.string.tracking_app_name);
    }

    public static String getTrackingBusinessUnit() {
        return TENApp.getInstance().getString(R.string.tracking_business_unit);
    }

    public static String getSdkVersion() {
        return Config.getVersion();
    }

    /** The signed-in TV provider, or "none". */
    public static String getMvpd() {
        String mvpd = TENApp.getMvpdId();
        return mvpd == null ? "none" : mvpd;
    }

    public static String getAdobeHashId() {
        // A missing hash id is reported as "none", the same as a missing provider.
        String id = TveAuthenticationManager.getAdobeHashId();
        return id == null ? "none" : id;
    }

    private static void trackPage(String section, String page) {
        // A new table is made on each call. Hashtable rejects null values, so the provider goes
        // through getMvpd, which never returns null.
        Hashtable<String, Object> data = new Hashtable<>();
        data.put("appName", getTrackingAppName());
        data.put("businessUnit", getTrackingBusinessUnit());
        data.put("section", section);
        data.put("mvpd", getMvpd());
        // The page gets the app name prefix. For example, profileSignIn tracks "<app
        // name>:profile:sign in" with the section "profile".
        Analytics.trackState(getPage(page), data);
    }
}
