package com.valdano.android.utils.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.valdano.android.utils.Version;
import com.valdano.android.utils.network.NetworkClient;
import com.valdano.android.utils.network.NetworkClientCallback;

import java.net.URI;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Tracks seconds of free preview consumed, using three counters. Local is counted on this device.
 * Server is the last value agreed with the service. Unsent is seconds whose report failed. Time
 * remaining is always allowed minus local.
 */
public class FreePreview {

    private static final String TAG = "FreePreview";

    public static final String FP_PREFS_KEY_LOCAL = "FPLocalTime";
    public static final String FP_PREFS_KEY_SERVER = "FPServerTime";
    public static final String FP_PREFS_KEY_UNSENT = "FPUnsentTime";

    /**
     * Milliseconds between the response's ts and the device clock; added to every heartbeat
     * timestamp.
     */
    private long clientTimeOffset;
    private NetworkClient client = new NetworkClient();
    private FreePreviewConfig freePreviewConfig;
    private UUID deviceId;
    private int localTimeConsumed = 0;
    private boolean isStreamInitialized;
    private int serverTimeConsumed = 0;
    private String serviceHeartbeatUrl;
    private String serviceStreamUrl;
    private int timeSinceLastSync = 0;
    private int unsentTimeConsumed = 0;
    private SharedPreferences prefs;

    private static FreePreview instance;

    private FreePreview() {
        Log.d(TAG, "Version: " + Version.getVersion());
    }

    public static FreePreview getInstance() {
        if (instance == null) {
            instance = new FreePreview();
        }
        return instance;
    }

    public void init(Context context) {
        this.init(context, new FreePreviewConfig());
    }

    /**
     * Must run before any other instance method, since prefs and freePreviewConfig stay null until
     * then and the other methods dereference them.
     */
    public void init(Context context, FreePreviewConfig freePreviewConfig) {
        this.freePreviewConfig = (freePreviewConfig != null) ? freePreviewConfig : new FreePreviewConfig();
        // The device id and the three counters share one prefs file.
        this.deviceId = DeviceUUIDFactory.getInstance(context, this.freePreviewConfig.getPrefsFile()).getDeviceUUID();
        this.prefs = context.getSharedPreferences(this.freePreviewConfig.getPrefsFile(), Context.MODE_PRIVATE);

        localTimeConsumed = prefs.getInt(FP_PREFS_KEY_LOCAL, 0);
        serverTimeConsumed = prefs.getInt(FP_PREFS_KEY_SERVER, 0);
        unsentTimeConsumed = prefs.getInt(FP_PREFS_KEY_UNSENT, 0);
    }

    /**
     * Goes negative once local exceeds the allowance, e.g. 10800 allowed and 10810 consumed gives
     * -10.
     */
    private int calculateTimeRemaining() {
        final int remaining = freePreviewConfig.getTimeAllowed() - localTimeConsumed;
        return remaining;
    }

    /**
     * Returns an object to access the Free Preview configuration options
     */
    public FreePreviewConfig getFreePreviewConfig() {
        return freePreviewConfig;
    }

    public Map<String, Integer> getLocalTimeValues() {
        Map<String, Integer> map = new HashMap<>();

        if(prefs != null){
            map.put("localTime", prefs.getInt(FP_PREFS_KEY_LOCAL, 0));
            map.put("serverTime",  prefs.getInt(FP_PREFS_KEY_SERVER, 0));
            map.put("unsentTime",  prefs.getInt(FP_PREFS_KEY_UNSENT, 0));
        }

        return map;
    }

    /**
     * Returns the last recorded, non-expired time remaining for the Free Preview
     * session.
     *
     * @param listener Used to call back with the current time remaining.
     */
    public void getTimeRemaining(GetTimeRemainingListener listener) {
        final GetTimeRemainingListener l = listener;

        // The listener is always called on this new thread, or on whatever thread the network
        // callback uses, never on the caller's thread.
        new Thread() {
            @Override
            public void run() {
                // Make sure there's time allowed
                if (freePreviewConfig.getTimeAllowed() <= 0) {
                    Log.e(TAG, "[getTimeRemaining] no free preview time allowed");
                    // A zero or negative allowance reports 0 without contacting the service.
                    l.onTimeRemaining(0, "no free preview time allowed");
                    return;
                }
                // Initialize the stream first if that hasn't been done yet
                if (!isStreamInitialized) {

                    initializeStream(new InitializeStreamListener() {
                        @Override
                        public void onStreamInit(boolean successful, int timeRemaining, String message) {
                            if (successful) {
                                // If stream init succeeded, clear out the stored serverTimeConsumed
                                prefs.edit().putInt(FP_PREFS_KEY_SERVER, 0).apply();
                                // Report remaining time
                                l.onTimeRemaining(timeRemaining, null);
                            } else {
                                // Report remaining time and provide an error message
                                // that contains cause of initialization failure
                                l.onTimeRemaining(timeRemaining, message);
                            }
                        }
                    });
                } else {
                    // We're all set. Provide the current time remaining.
                    l.onTimeRemaining(calculateTimeRemaining(), null);
                }
            }
        }.start();
    }

    /**
     * Increments the recorded Free Preview time consumed. This method persists the
     * updated value to device storage if it's time to do so based on the
     * 'freePreviewLocalInterval' defined in the configuration.
     *
     * @param listener Used to call back with the current time remaining.
     */
    public void incrementTimeConsumed(IncrementTimeConsumedListener listener) {
        // Expected once per second of playback; all counters are in seconds.
        localTimeConsumed++;
        timeSinceLastSync++;

        Log.d(TAG, "[incrementTimeConsumed] localTimeConsumed=" + localTimeConsumed + "; timeSinceLastSync=" + timeSinceLastSync);

        // Check if it's time to post to the service, which will persist the value for us...
        if (timeSinceLastSync == freePreviewConfig.getPostInterval()) {
            persistTimeConsumed();

            // ...otherwise, check if it's time to persist the added time to device storage
        } else if ((timeSinceLastSync % freePreviewConfig.getLocalInterval()) == 0) {

            prefs.edit().putInt(FP_PREFS_KEY_LOCAL, localTimeConsumed).apply();
        }

        // Check the time remaining and respond to the caller
        listener.onTimeRemaining(calculateTimeRemaining());
    }

    /**
     * Contacts the free preview service to initiate a device-based stream session.
     *
     * @param listener Used to call back with the status and/or remaining time of the stream
     * initialization.
     */
    public void initializeStream(InitializeStreamListener listener) {
        final InitializeStreamListener l = listener;

        Log.d(TAG, "[startSession] serviceUrl=" + freePreviewConfig.getServiceUrl());

        if (freePreviewConfig.getServiceUrl() == null) {
            Log.e(TAG, "[startSession] no service url provided");

            l.onStreamInit(
                    false,
                    calculateTimeRemaining(),
                    "no service url provided");

            return;
        }

        // {device} is replaced by the device UUID, and tu=seconds requests the consumed time in
        // seconds.
        final String sessionInitializationUrl = (freePreviewConfig.getServiceUrl() + "/streams?tu=seconds")
                .replace("{device}", deviceId.toString());

        Log.d(TAG, "[startSession] sessionInitializationUrl=" + sessionInitializationUrl);

        // Cleared before the request so that after a failed init sendTimeConsumed finds no URL and
        // sends nothing.
        serviceHeartbeatUrl = null;
        serviceStreamUrl = null;

        client.post(sessionInitializationUrl, null, new NetworkClientCallback() {
            @Override
            public void onSuccess(final String responseBody) {

                Log.d(TAG, "[startSession.onSuccess] responseBody=" + responseBody);
                JSONObject jsonObject;

                try {
                    jsonObject = (JSONObject) new JSONTokener(responseBody).nextValue();
                } catch (Exception e) {
                    Log.e(TAG, "[startSession.onSuccess] parse error: " + e);
                    l.onStreamInit(
                            false,
                            calculateTimeRemaining(),
                            "error parsing response body");
                    return;
                }

                // get the heartbeat (this field may not be present if the service url was for the stream only)
                serviceHeartbeatUrl = null;
                serviceStreamUrl = null;

                try {
                    serviceHeartbeatUrl = jsonObject.getJSONObject("_embedded").getJSONObject("newlyCreatedStream").getJSONObject("_links").getJSONObject("heartbeat").getString("href");
                    Log.d(TAG, "[startSession.onSuccess] serviceHeartbeatUrl=" + serviceHeartbeatUrl);
                } catch (Exception e) {
                    Log.e(TAG, "[startSession.onSuccess] serviceHeartbeatUrl failed: ", e);
                }

                // get the time consumed
                try {
                    final JSONObject timeConsumed = jsonObject.getJSONObject("overallActivity").getJSONObject("timeConsumed");
                    serverTimeConsumed = timeConsumed.getInt("value");

                    prefs.edit().putInt(FP_PREFS_KEY_SERVER, serverTimeConsumed).apply();

                    if (!timeConsumed.getString("unit").equalsIgnoreCase("seconds")) {
                        Log.e(TAG, "[startSession.onSuccess] timeConsumed unit ISN'T seconds");
                    }
                } catch (Exception e) {
                    Log.e(TAG, "[startSession.onSuccess] timeConsumed parsing exception: ", e);
                    l.onStreamInit(
                            false,
                            calculateTimeRemaining(),
                            "error parsing timeConsumed");
                }

                // get the stream event (this field may not be present if the service url was for the heartbeat only)
                try {
                    serviceStreamUrl = jsonObject.getJSONObject("_embedded").getJSONObject("newlyCreatedStream").getJSONObject("_links").getJSONObject("self").getString("href");

                    if (!serviceStreamUrl.startsWith("http") && freePreviewConfig.getServiceUrl() != null) {
                        final URI uri = new URI(freePreviewConfig.getServiceUrl().substring(0, freePreviewConfig.getServiceUrl().lastIndexOf("/")));
                        final String serviceDomain = uri.getScheme() + "://" + uri.getHost();
                        Log.d(TAG, "[startSession.onSuccess] serviceDomain=" + serviceDomain);
                        serviceStreamUrl = serviceDomain + serviceStreamUrl;
                    }

                    Log.d(TAG, "[startSession.onSuccess] serviceStreamUrl=" + serviceStreamUrl);
                } catch (Exception e) {
                    Log.e(TAG, "[startSession.onSuccess] serviceStreamUrl failed: ", e);
                }

                // get the client time
                try {
                    final long clientTime = jsonObject.getJSONObject("_embedded").getJSONObject("newlyCreatedStream").getLong("ts");
                    // The offset is positive when the response's ts is ahead of this device's
                    // clock.
                    clientTimeOffset = clientTime - System.currentTimeMillis();
                    Log.d(TAG, "[startSession.onSuccess] ts=" + clientTime + "; serverTime=" + new Date(clientTime) + "; clientTime=" + new Date(System.currentTimeMillis()) + "; clientTimeOffset=" + clientTimeOffset);
                } catch (Exception e) {
                    Log.e(TAG, "[startSession.onSuccess] clientTime failed: ", e);
                }

                // Update sync'd headers and timers
                timeSinceLastSync = 0;
                // Local time only ever moves up: a higher server value is adopted and saved.
                if (serverTimeConsumed > localTimeConsumed) {
                    localTimeConsumed = serverTimeConsumed;

                    prefs.edit().putInt(FP_PREFS_KEY_LOCAL, localTimeConsumed).apply();
                }
                // if just initialized we need to set send back time
                if (!isStreamInitialized) {
                    // On the first init only, seconds counted locally but unknown to the server
                    // become unsent and are added to the next report. For example, local 120 and
                    // server 90 gives 30.
                    if (localTimeConsumed > serverTimeConsumed) {
                        unsentTimeConsumed = localTimeConsumed - serverTimeConsumed;

                        prefs.edit().putInt(FP_PREFS_KEY_UNSENT, unsentTimeConsumed).apply();

                        Log.d(TAG, "[startSession.onSuccess] unsentTimeConsumed on start=" + unsentTimeConsumed);
                    }
                    isStreamInitialized = true;
                }

                Log.d(TAG, "[startSession.onSuccess] serverTimeConsumed=" + serverTimeConsumed + "; localTimeConsumed=" + localTimeConsumed);

                l.onStreamInit(true, calculateTimeRemaining(), null);
            }

            @Override
            public void onFailure(Throwable error, String message) {
                Log.e(TAG, "[startSession.onFailure]", error);

                l.onStreamInit(
                        false,
                        calculateTimeRemaining(),
                        "error reaching free preview service");
            }
        });
    }

    /**
     * This method persists the 'consumed time' value during this ongoing Free Preview
     * session to device storage so that if the app is closed or the activity destroyed, we
     * can reopen it and pick back up where we left off.
     *
     * This call is made automatically based on the 'freePreviewPostInterval' setting, or a
     * 60 second default in the absence of that setting. This method can also be called
     * explicitly to store the session's consumed time so that it can be retrieved when this
     * object is instantiated at app start (i.e. the user closed the app and commenced a new
     * Free Preview session).
     */
    public void persistTimeConsumed() {
        sendTimeConsumed();

        prefs.edit().putInt(FP_PREFS_KEY_LOCAL, localTimeConsumed).apply();
    }

    /**
     * Sends the time consumed in this ongoing Free Preview session to the
     * free preview service for synchronization across devices.
     */
    private void sendTimeConsumed() {
        // With nothing new since the last sync, no request is made and any unsent time waits.
        if (timeSinceLastSync == 0) {
            return;
        }

        final long postTimestamp = System.currentTimeMillis() + clientTimeOffset;
        // For example, 60 new seconds plus 30 unsent reports 90 seconds, sent as 90000 ms.
        int forwardTimeOnError = timeSinceLastSync + unsentTimeConsumed;

        Log.d(TAG, "[sendTimeConsumed] timeSinceLastSync=" + timeSinceLastSync + "; unsentTimeConsumed=" + unsentTimeConsumed + "; timeToReport=" + forwardTimeOnError);

        // The heartbeat URL takes precedence over the stream URL when both are known.
        if (serviceHeartbeatUrl != null) {
            Log.d(TAG, "[sendTimeConsumed] use serviceHeartbeatUrl:" + serviceHeartbeatUrl);

            final String postUrl = serviceHeartbeatUrl.replace("{timestampMillis}", Long.toString(postTimestamp))
                    .replace("{durationMillis}", Integer.toString(forwardTimeOnError * 1000));

            Log.d(TAG, "[sendTimeConsumed] postUrl=" + postUrl);

            // Reset before the response arrives, so seconds counted during the request go into the
            // next report.
            timeSinceLastSync = 0;

            // The heartbeat is sent as a GET
            client.get(postUrl, new NetworkClientCallback() {
                @Override
                public void onSuccess(String response) {
                    Log.d(TAG, "[sendTimeConsumed.onSuccess]");
                    unsentTimeConsumed = 0;
                    /* Assign server local time consumed to actual local time consumed to be sure doesnt exceed */
                    serverTimeConsumed = localTimeConsumed;

                    prefs.edit().putInt(FP_PREFS_KEY_SERVER, serverTimeConsumed).apply();
                    prefs.edit().putInt(FP_PREFS_KEY_UNSENT, 0).apply();
                }

                @Override
                public void onFailure(Throwable error, String message) {
                    // if sendTimeConsumed fails, just stash the time and try again next postInterval
                    unsentTimeConsumed = forwardTimeOnError;

                    Log.e(TAG, "[sendTimeConsumed.onFailure] unsentTimeConsumed:" + unsentTimeConsumed);
                }
            });

        } else if (serviceStreamUrl != null) {
            Log.d(TAG, "[sendTimeConsumed] use serviceStreamUrl:" + serviceStreamUrl);

            final String postUrl = serviceStreamUrl + "?duration=" + Integer.toString(forwardTimeOnError * 1000) + "&ts=" + Long.toString(postTimestamp) + "&tu=milliseconds";

            Log.d(TAG, "[sendTimeConsumed] postUrl=" + postUrl);

            timeSinceLastSync = 0;

            client.post(postUrl, null, new NetworkClientCallback() {
                @Override
                public void onSuccess(String response) {
                    Log.d(TAG, "[sendTimeConsumed.onSuccess]");
                    unsentTimeConsumed = 0;
                    /* Assign server local time consumed to actual local time consumed to be sure doesnt exceed */
                    serverTimeConsumed = localTimeConsumed;

                    prefs.edit().putInt(FP_PREFS_KEY_SERVER, serverTimeConsumed).apply();
                    prefs.edit().putInt(FP_PREFS_KEY_UNSENT, 0).apply();
                }

                @Override
                public void onFailure(Throwable error, String message) {
                    // if sendTimeConsumed fails, just stash the time and try again next postInterval
                    unsentTimeConsumed = forwardTimeOnError;

                    Log.e(TAG, "[sendTimeConsumed.onFailure] unsentTimeConsumed:" + unsentTimeConsumed);
                }
            });
        }
    }

    /**
     * Callback interface for the 'initializeStream' method, see above.
     */
    public interface InitializeStreamListener {
        void onStreamInit(boolean successful, int timeRemaining, String message);
    }

    /**
     * Callback interface for the 'incrementTimeConsumed' method, see above.
     */
    public interface IncrementTimeConsumedListener {
        void onTimeRemaining(int timeRemaining);
    }

    /**
     * Callback interface for the 'getTimeRemaining' method, see above.
     */
    public interface GetTimeRemainingListener {
        void onTimeRemaining(int timeRemaining, String message);
    }
}
