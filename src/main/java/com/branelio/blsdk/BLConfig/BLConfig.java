/*
 * Loads the SDK's remote configuration manifest and publishes its contents to the rest of the SDK.
 * initManifestProcess starts a background thread that calls retrieveManifest, which turns the
 * stored manifest URL into a CDN request and registers this singleton as the networking listener.
 * A successful response is parsed into the version, developer, location and tracker fields, and
 * the coordinates and app id are pushed into BLMacros. Loaded and init events then go to the
 * notification center and the core listener. A failure or parse error triggers one request for a
 * fixed fallback manifest, and a second failure reports the manifest as unavailable.
 */
package com.branelio.blsdk.BLConfig;

import android.util.Log;

import com.branelio.blsdk.BLAnalytics.BLAnalyticNames;
import com.branelio.blsdk.BLAnalytics.BLNotification;
import com.branelio.blsdk.BLAnalytics.BLNotificationCenter;
import com.branelio.blsdk.BLCore.BLCore;
import com.branelio.blsdk.BLMacros.BLMacroNames;
import com.branelio.blsdk.BLMacros.BLMacros;
import com.branelio.blsdk.BLNetworking.BLNetworking;
import com.branelio.blsdk.BLNetworking.BLNetworkingEventListener;
import com.branelio.blsdk.BLUtil.BLUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BLConfig implements BLNetworkingEventListener {

    /**
     * Created eagerly when the class loads, and the private constructor leaves sharedManager() as
     * the only way to reach it, so every caller and network callback shares these fields.
     */
    private static BLConfig sharedManager = new BLConfig();
    JSONObject developer;
    /**
     * Stays -1 until a manifest with globalParams.earlyTeardown arrives; a manifest without
     * globalParams keeps whatever value an earlier load set.
     */
    int earlyTeardown = -1;
    JSONObject location;
    String version;
    String manifestURL;
    JSONArray trackers;
    String configurationResponse = null;
    boolean isConfigurationAvailable      = false;
    /**
     * Allows one fallback request per retrieval; retrieveManifest clears it so each new retrieval
     * again gets one retry.
     */
    private boolean fallbackAttempted = false;

    private BLConfig() {
    }

    public static BLConfig sharedManager() {
        return sharedManager;
    }


    @Override
    public void BLNetworkingDidFinishResponse(String response) {

        try {
            // A null or empty response is ignored: no fallback request, no unavailable event, and
            // availability is left unchanged.
            if (response != null && response.length() > 0) {

                this.configurationResponse = response;

                // Any missing required key (version, developer, location, analytics, longitude,
                // latitude, developer id) throws here or below, and the catch turns that into the
                // failure path, so the fallback manifest is requested.
                JSONObject jsonObject = new JSONObject(response);
                version = jsonObject.getString("version");
                developer = jsonObject.getJSONObject("developer");
                location = jsonObject.getJSONObject("location");
                trackers = jsonObject.getJSONArray("analytics");

                JSONObject globalParams = jsonObject.optJSONObject("globalParams");
                if (globalParams != null) {
                    earlyTeardown = globalParams.optInt("earlyTeardown", -1);
                }
                double longitude = location.getDouble("longitude");
                double latitude = location.getDouble("latitude");
                BLMacros.sharedManager().setMacroItem(BLMacroNames.BL_LONGITUDE, longitude);
                BLMacros.sharedManager().setMacroItem(BLMacroNames.BL_LATITUDE, latitude);
                BLMacros.sharedManager().setMacroItem(BLMacroNames.BL_APP_ID, developer.getString("id"));

                BLNotificationCenter.defaultCenter().postNotification(
                        new BLNotification(BLAnalyticNames.BLOnManifestLoadedNotification, null));


                // The init notification is posted only when a core listener is set, unlike the
                // manifest-loaded notification above.
                if (BLCore.sharedManager().coreEventListener.get() != null) {
                    BLCore.sharedManager().coreEventListener.get().BLManifestLoaded();


                    BLNotificationCenter.defaultCenter().postNotification(
                            new BLNotification(BLAnalyticNames.BLOnInitNotification, null));
                }


                if (BLCore.sharedManager().coreEventListener.get() != null) {
                    BLCore.sharedManager().coreEventListener.get().BLInitialize(BLUtil.sharedManager().libraryVersion());
                }


                 // Set last, so a response that throws part way through leaves availability false
                 // even though some fields may already hold new values.
                 isConfigurationAvailable = true;
            }
        } catch (Throwable e) {
            // String.valueOf turns a null exception message into the text "null" instead of
            // passing null on.
            BLNetworkingDidFailWithError(String.valueOf(e.getMessage()));
        }
    }

    @Override
    public void BLNetworkingDidFailWithError(String error) {
        // On the first failure a second request goes to the fallback manifest with this object as
        // its listener again, so its outcome re-enters these same callbacks; a second failure
        // falls through to the else branch.
        if (!this.fallbackAttempted) {
            this.fallbackAttempted = true;
            // Fetch the fallback manifest
            String fallbackURL = System.getProperty("branelio.cdn.url", "https://cdn.adsdk.example") + "/config/v3/1018.json";
            BLNetworking.sharedManager().makeRequest(fallbackURL, null, this,BLNetworking.REQUEST_CONFIGURATION);
        } else {
            // Both primary and fallback failed, handle the error
            configurationServiceUnAvailable();
        }
    }



    public boolean configurationAvailability() {
        return isConfigurationAvailable;
    }

    public void configurationServiceUnAvailable() {
        // The payload carries a fresh random UUID as its id, so each unavailable report is
        // distinct.
        HashMap<String, Object> hashMap =new HashMap<String, Object>();
        hashMap.put("type","app");
        hashMap.put("app_event_type","manifest_unavailable");
        String paramsID = BLUtil.sharedManager().uuidString();
        hashMap.put("id", paramsID);

        BLNotificationCenter.defaultCenter().postNotification(
                new BLNotification(BLAnalyticNames.BLOnManifestUnavailableNotification, hashMap));


        if(BLCore.sharedManager().coreEventListener.get() != null) {
            BLCore.sharedManager().coreEventListener.get().BLManifestUnavailable();
        }
    }


    public String getConfigurationResponse() {
        return configurationResponse;
    }

    public int getEarlyTeardown() {
        return earlyTeardown;
    }

    public String getManifestURL() {
        return manifestURL;
    }

    public JSONArray getTrackers() {
        return this.trackers;
    }

    public String getVersion() {
        return version;
    }


    public void initManifestProcess() {
        // Keeps network work off the calling thread; exceptions thrown by retrieveManifest are
        // only logged, while request failures reach the listener callbacks.
        Thread backgroundThread = new Thread(new Runnable() {
            public void run() {
                try {
                    BLConfig.this.retrieveManifest();
                } catch (Exception e) {
                    Log.e("BLConfig", "Error in initManifestProcess: " + e.getMessage(), e);
                }
            }
        });

        backgroundThread.start();
    }

    public void retrieveManifest() {
        this.fallbackAttempted = false;

        // manifestURL must be set first, because extractConfigNumber trims it; a URL whose last
        // path segment is not a non-negative integer ends retrieval with no event.
        int configurationID = BLUtil.sharedManager().extractConfigNumber(manifestURL);
        if (configurationID < 0)
            return;

        // For a manifest URL ending in ".../42", the request goes to ".../config/v3/42.json" on the CDN that the
        // setting branelio.cdn.url names.
        String requestURL = System.getProperty("branelio.cdn.url", "https://cdn.adsdk.example") + "/config/v3/" + configurationID + ".json";

        if (!BLCore.sharedManager().isDisableAnalytics()){
            BLNotificationCenter.defaultCenter().postNotification(
                    new BLNotification(BLAnalyticNames.BLOnManifestRequestedNotification, null));
        }

        // The request is sent only when a core listener is set; without one, the requested
        // notification may still have been posted but nothing is fetched.
        if(BLCore.sharedManager().coreEventListener.get() != null) {
            BLCore.sharedManager().coreEventListener.get().BLManfiestRequested();
            BLNetworking.sharedManager().makeRequest(requestURL, null, this, BLNetworking.REQUEST_CONFIGURATION);
        }
    }


    public void setManifestURL(String url) {
        this.manifestURL = url;
    }
}
