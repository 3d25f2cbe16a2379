/*
 * Keeps the Application instance and a TinyBus in statics set in onCreate. Static getters build or
 * fetch the app's managers from that instance and its resources. Every static getter dereferences
 * sInstance, so none may run before onCreate. URL settings are read on each call, so a system
 * property set later takes effect on the next lookup.
 */
package com.selvotra.apps.phone;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.gigya.socialize.android.GSAPI;
import com.selvotra.apps.phone.analytics.AnalyticsHelper;
import com.selvotra.apps.phone.network.BuildConfig;
import com.selvotra.apps.phone.network.R;
import com.valdano.android.AppConfigInfo;
import com.valdano.android.adobe.Provider;
import com.valdano.android.adobe.ui.TveAuthenticationManager;
import com.valdano.android.adobe.ui.callbacks.TveMvpdConfig;
import com.valdano.android.player.CvpPlayer;
import com.valdano.android.vectorform.ApiManager;
import com.valdano.android.vectorform.gigya.FavoritesManager;
import com.valdano.android.vectorform.gigya.UserManager;
import com.valdano.android.vectorform.rest.data.VideoData;

import de.halfbit.tinybus.TinyBus;

/**
 * The phone app's Application: the event bus, the preferences, and the content, user, favourites and TV-provider
 * managers of com.valdano.android, each made when it is first asked for. The content server's base URL is the
 * setting ten.content.url and the pass-auth server's the setting ten.auth.url (system properties), else the
 * string resources content_base_url and auth_base_url; the comment stream's URL is the setting arktan.url, which
 * RestApi reads. AnalyticsHelper follows the analytics events posted on the bus.
 */
public class TENApp extends Application {

    /**
     * Set once in onCreate, and read by every static method and by MVPD_CONFIG.
     */
    private static TENApp sInstance;
    private static TinyBus sBus;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        sBus = new TinyBus();
        // Registered at startup, so analytics events posted on the bus from then on reach
        // AnalyticsHelper.
        sBus.register(new AnalyticsHelper());
    }

    public static TENApp getInstance() {
        return sInstance;
    }

    public static TinyBus getBus() {
        return sBus;
    }

    public static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(sInstance);
    }

    public static boolean isPhone() {
        // Reads the is_phone boolean resource, so the answer follows the resource qualifiers of
        // the current configuration.
        return sInstance.getResources().getBoolean(R.bool.is_phone);
    }

    /** Staging builds may pick the content API version in the settings. */
    public static boolean isStaging() {
        // Any build flavor other than production counts as staging.
        return !"production".equals(BuildConfig.FLAVOR_build);
    }

    public static ApiManager getApiManager() {
        // Production always asks for version 3. Staging parses the stored string, which defaults
        // to "3"; Integer.parseInt throws NumberFormatException if it holds no number.
        int version = isStaging() ? Integer.parseInt(getPreferences().getString("pref_staging_version", "3")) : 3;
        return ApiManager.getInstance(sInstance, setting("ten.content.url", R.string.content_base_url), version);
    }

    /** Drops the cached content, so that the next requests fetch it again. */
    public static void resetApiManager() {
        getApiManager().getRestApi().clearCache();
        getApiManager().clearCache();
    }

    public static UserManager getUserManager() {
        // Passes the Gigya API instance, plus the key, base URL and brand from string resources.
        return UserManager.getInstance(sInstance, GSAPI.getInstance(), sInstance.getString(R.string.gigya_api_key),
                sInstance.getString(R.string.base_url), sInstance.getString(R.string.turner_brand));
    }

    public static FavoritesManager getFavoritesManager() {
        return FavoritesManager.getInstance(sInstance);
    }

    public static TveAuthenticationManager getAuthenticationManager() {
        return TveAuthenticationManager.getInstance(sInstance, MVPD_CONFIG);
    }

    /** The TV provider the user is signed in with, or null. */
    public static Provider getProvider() {
        // Reads a static on TveAuthenticationManager, so it does not go through
        // getAuthenticationManager or its MVPD_CONFIG.
        return TveAuthenticationManager.getProvider();
    }

    public static String getMvpdId() {
        Provider provider = getProvider();
        // Null when no provider is signed in; otherwise that provider's MVPD id.
        return provider == null ? null : provider.getMvpd();
    }

    public static String getPackage() {
        return sInstance.getPackageName();
    }

    public static String getDeepLinkSchema() {
        return sInstance.getString(R.string.deep_link_schema);
    }

    /** Sets up the player for the video: the phone or tablet config profile of the app's site, audio and captions. */
    public static void setCvpConfig(VideoData videoData) {
        // The profile is "phone" or "tablet" by isPhone. The video's numeric id is passed as a
        // decimal string, so 4521 becomes "4521".
        CvpPlayer.setAppConfiguration(new AppConfigInfo(sInstance, sInstance.getString(R.string.cvp_site),
                sInstance.getString(R.string.turner_brand), isPhone() ? "phone" : "tablet", Integer.toString(videoData.getId())));
    }

    private static String setting(String property, int defaultValue) {
        // The system property wins when present. The resource string is still looked up on every
        // call, even when it is not used.
        return System.getProperty(property, sInstance.getString(defaultValue));
    }

    /**
     * Built when the class initializes, but it reads sInstance only inside its methods, so it is
     * usable once onCreate has run.
     */
    private static final TveMvpdConfig MVPD_CONFIG = new TveMvpdConfig() {
        @Override
        public String getMvpdConfigUrl() {
            // The MVPD config sits under the auth base URL, so overriding ten.auth.url moves both.
            return getAdobeProviderUrl() + "/mvpds/config.json";
        }

        @Override
        public String getAdobeProviderUrl() {
            return setting("ten.auth.url", R.string.auth_base_url);
        }

        @Override
        public String getTurnerBrandName() {
            return sInstance.getString(R.string.turner_brand);
        }

        @Override
        public String getAdobeResourceId() {
            return sInstance.getString(R.string.adobe_requestor_id);
        }

        @Override
        public String getAdobeRequestorId() {
            return sInstance.getString(R.string.adobe_requestor_id);
        }

        @Override
        public String getMvpdConfigDeviceId() {
            // A fixed device id, the same for phones and tablets.
            return "android";
        }
    };
}
