/*
 * Turns authentication events, named by type and given a parameter map, into Aspen events shaped
 * by the loaded Aspen config, and holds them back until Aspen can take them. One shared instance
 * comes from getInstance, and initialize must run first so the underlying AspenLogger exists;
 * until it has run and its config is loaded, events wait in authAspenEvents. When the config load
 * succeeds, onConfigLoaded replays those events, which are now built and parked in aspenEvents
 * while the hello handshake runs, then calls sayHello. onHello with SUCCESS marks Aspen ready and
 * flushes aspenEvents, and later events are put straight away.
 */
package com.valdano.android.adobe;

import android.content.Context;
import android.util.Log;

import com.valdano.android.aspen.AspenCallback;
import com.valdano.android.aspen.AspenEvent;
import com.valdano.android.aspen.AspenHelloCallback;
import com.valdano.android.aspen.AspenLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * A wrapper class for Aspen Logging in Authenticating SDK
 */
public class AuthAspenLogger implements AspenCallback, AspenHelloCallback {
    /**
     * private instance of singleton
     */
    static AuthAspenLogger authAspenLogger;

    private final String TAG = "AuthAspenLogger";

    /**
     * Used both as the applicationName field added to every event's data and as the application
     * name passed to putEvent and sayHello.
     */
    private final String ASPEN_APPLICATION_NAME = "auth";

    /**
     * Guards AspenLogger.initialize, so repeated initialize calls only fetch the existing logger.
     */
    private boolean aspenLoggerInitialized = false;
    String propertyName;

    public AuthAspenLogger() {
    }

    /**
     * Moves from AspenHelloNone to AspenHelloStarted when the config loads successfully, and to
     * AspenHelloDone once onHello answers, whatever its status.
     */
    private enum AspenHelloState {
        AspenHelloNone, AspenHelloStarted, AspenHelloDone
    }

    /**
     * Tracks the current state of the aspen hello API
     */
    private AspenHelloState aspenHelloState = AspenHelloState.AspenHelloNone;

    /**
     * Set only by a SUCCESS hello; while it is false, built events are either queued or not sent,
     * depending on the hello state.
     */
    private boolean isAspenReady;

    /**
     * Aspen events kept while aspen is not ready
     */
    private List<AspenEvent> aspenEvents = new ArrayList<AspenEvent>();

    /**
     * Auth aspen events kept until the aspen config is loaded
     */
    private List<AuthAspenEvent> authAspenEvents = new ArrayList<AuthAspenEvent>();

    /**
     * Get instance of the AuthAspenLogger
     * @return the instance of AuthAspenLogger
     */
    public static AuthAspenLogger getInstance() {
        // Created lazily on the first call; every later call returns the same object.
        if (authAspenLogger == null) {
            authAspenLogger = new AuthAspenLogger();
        }
        return authAspenLogger;

    }

    /**
     * Initialize Aspen Logger
     * @param context Android Context
     * @param propertyName Property name
     */
    public AspenLogger initialize(Context context, String propertyName) {
        // The flag stops a second call from re-initializing Aspen or replacing propertyName, so
        // the first property name stays in use.
        if (!aspenLoggerInitialized) {
            Log.d(TAG, "Initialize aspen for auth");
            this.propertyName = propertyName;
            AspenLogger.initialize(context, propertyName,
                    ASPEN_APPLICATION_NAME, this);
            aspenLoggerInitialized = true;
        } else {
            Log.d(TAG, "Aspen already initialized for auth");
        }

        // Runs on every call, so the field is filled even when initialization happened earlier;
        // postAspenEventItem treats a null field as not initialized.
        if (aspenLogger == null) {
            aspenLogger = AspenLogger.getInstance();
        }
        return aspenLogger;
    }

    /**
     * Null until initialize runs; onHello also uses it to flush queued events.
     */
    private AspenLogger aspenLogger;


    /**************************************************************************
     * Post Aspen Event Item
     *************************************************************************/

    /**
     * Posts an event to Aspen, caching it while the Aspen config is not loaded.
     *
     * @param evenType event type as named in the Aspen config
     * @param eventParam values for the event's "arguments." fields
     */
    public void postAspenEventItem(String evenType, Map<String, Object> eventParam) {

        // Before initialize there is no logger to ask for the config, so the raw type and
        // parameters are cached for onConfigLoaded to replay.
        if (aspenLogger == null) {

            AuthAspenEvent event = new AuthAspenEvent(evenType, eventParam);
            authAspenEvents.add(event);

            Log.d(TAG, "aspen not ready, accumulating events on " + ASPEN_APPLICATION_NAME + "|authAspenEvents.size="
                    + authAspenEvents.size() + "");
        } else {

            // The config holds one entry per event type, describing which fields go into that
            // event's data.
            JSONObject eventJson = aspenLogger.getConfigJson();

            if (eventJson == null) {
                // Config is not loaded, cache event
                AuthAspenEvent event = new AuthAspenEvent(evenType,
                        eventParam);
                authAspenEvents.add(event);

                Log.d(TAG, "aspen not ready, accumulating events on " + ASPEN_APPLICATION_NAME + "|authAspenEvents.size="
                        + authAspenEvents.size() + "");

            } else {
                try {
                    // JSONObject.get throws JSONException for a key the config lacks, so an event
                    // type missing from the config ends in the catch below and is only logged, not
                    // cached.
                    eventJson = (JSONObject) eventJson.get(evenType);

                    if (eventJson == null) {

                        AuthAspenEvent event = new AuthAspenEvent(
                                evenType, eventParam);
                        authAspenEvents.add(event);

                        Log.d(TAG, "aspen not ready, accumulating events on " + ASPEN_APPLICATION_NAME
                                + "|authAspenEvents.size="
                                + authAspenEvents.size() + "");
                    } else {
                        AspenEvent event = new AspenEvent();
                        JSONObject aspenJson = new JSONObject();
                        JSONObject data = new JSONObject();

                        // getString throws if the entry has no eventType, which also sends the
                        // event to the catch.
                        aspenJson.put("eventType", eventJson.getString("eventType"));

                        // Keys are handled by kind: propertyName is filled from initialize's
                        // value, urlPath and eventType go onto the AspenEvent itself, and object
                        // values are field descriptors with a value source and a default; other
                        // plain values are skipped.
                        for (Iterator iterator = eventJson.keys(); iterator
                                .hasNext(); ) {
                            String key = (String) iterator.next();
                            if (key.equalsIgnoreCase("propertyName")) {
                                data.put(key, propertyName);
                            } else if (key.equalsIgnoreCase("urlPath")) {
                                event.setUrlPath((String) eventJson.get(key));
                            } else if (key.equalsIgnoreCase("eventType")) {
                                event.setEventType((String) eventJson.get(key));
                            } else if (eventJson.get(key) instanceof JSONObject) {
                                JSONObject json = (JSONObject) eventJson.get(key);

                                String valueName = json.getString("value");
                                Object defaultValue = json.getString("default");

                                // Example: the descriptor
                                // {"value":"arguments.darkPhaseUrl","default":"none"} with
                                // eventParam {darkPhaseUrl: u} stores u under that key, while a
                                // null map or a missing entry keeps "none". A source of
                                // timestamp.milliseconds takes the current time, and any other
                                // source keeps the default.
                                if (valueName.startsWith("arguments.")
                                        && eventParam != null) {
                                    String metaKey = valueName.substring("arguments.".length());
                                    Object paramValue = eventParam.get(metaKey);
                                    if (paramValue != null) {
                                        defaultValue = paramValue;
                                    }
                                } else if (valueName
                                        .equalsIgnoreCase("timestamp.milliseconds")) {
                                    defaultValue = System.currentTimeMillis();
                                }
                                data.put(key, defaultValue);
                            }
                        }

                        // Added after the loop, so it overwrites a config field of the same name.
                        data.put("applicationName", ASPEN_APPLICATION_NAME);

                        aspenJson.put("eventData", data);
                        event.setEventData(aspenJson);

                        // The hello state picks the path: when ready the event is posted now, and
                        // while a hello is running it is queued for onHello. In AspenHelloNone, or
                        // in AspenHelloDone without a successful hello, the built event is neither
                        // posted nor kept.
                        if (isAspenReady) {
                            Log.v(TAG, "aspen post putEvent "
                                    + event.getEventType());
                            aspenLogger.putEvent(ASPEN_APPLICATION_NAME,
                                    event);
                        } else if (aspenHelloState == AspenHelloState.AspenHelloStarted) {
                            aspenEvents.add(event);
                            Log.v(TAG,
                                    "aspen not ready, accumulating events|aspenEvents.size="
                                            + aspenEvents.size());
                        }
                    }
                } catch (Exception e) {
                    Log.v(TAG, "aspen post failed ", e);
                }
            }
        }
    }

    /**************************************************************************
     * Aspen Call back
     *************************************************************************/

    @Override
    public void onConfigLoaded(boolean success) {
        // On a failed load nothing changes, and cached events stay in authAspenEvents.
        if (success) {

            // Set before the replay so that replayed events which now build are queued in
            // aspenEvents rather than skipped, since isAspenReady is still false.
            aspenHelloState = AspenHelloState.AspenHelloStarted;
            for (int i = 0; i < authAspenEvents.size(); i++) {
                postAspenEventItem(authAspenEvents.get(i).eventType,
                        authAspenEvents.get(i).eventParam);
            }

            // Cleared only after the loop, so every cached event is replayed before the hello
            // begins.
            authAspenEvents.clear();
            AspenLogger.getInstance().sayHello(ASPEN_APPLICATION_NAME,
                    "4.3.3.0", this);

        }
    }

    @Override
    public void onHello(OnHelloStatusCode status) {
        // Done is set for every status, so after a failed hello new events are built but neither
        // posted nor queued.
        aspenHelloState = AspenHelloState.AspenHelloDone;
        if (status == AspenHelloCallback.OnHelloStatusCode.SUCCESS) {
            isAspenReady = true;

            Log.v(TAG, "aspen ready|aspenEvents.size=" + aspenEvents.size());
            // Events go out in the order they were queued, and the list is then emptied so none is
            // sent twice.
            for (int i = 0; i < aspenEvents.size(); i++) {
                aspenLogger.putEvent(ASPEN_APPLICATION_NAME,
                        aspenEvents.get(i));
            }
            aspenEvents.clear();

        } else if (status == AspenHelloCallback.OnHelloStatusCode.FAILED) {
            Log.v(TAG, "aspen hello failed|status=" + status);

        } else {
            Log.v(TAG, "aspen hello failed|status" + status);
        }
    }

    /**************************************************************************
     * Aspen used events
     *************************************************************************/

    final String ASPEN_AUTH_INIT = "adobeInit";
    final String ASPEN_AUTH_INIT_SUCCESS = "adobeInitSuccess";
    final String ASPEN_AUTH_INIT_FAILURE = "adobeInitFailure";

    /**
     * Each name is looked up as a top-level key of the Aspen config; a name the config lacks ends
     * in postAspenEventItem's catch.
     */
    final String ASPEN_AUTHN_ATTEMPT = "authenticationAttempt";
    final String ASPEN_AUTHN_ATTEMPT_SUCCESS = "authenticationSuccess";
    final String ASPEN_AUTHN_CANCEL = "cancelLogin";

    final String ASPEN_AUTHZ_ATTEMPT = "authorizationAttempt";
    final String ASPEN_AUTHZ_SUCCESS = "authorizationSuccess";
    final String ASPEN_AUTHZ_FAILURE = "authorizationFailure";

    final String ASPEN_PROVIDER_LIST = "providerList";

    final String ASPEN_MVPDCONFIG_ATTEMPT = "mvpdConfigLoadAttempt";
    final String ASPEN_MVPDCONFIG_ATTEMPT_SUCCESS = "mvpdConfigLoadSuccess";
    final String ASPEN_MVPDCONFIG_ATTEMPT_FAILURE = "mvpdConfigLoadFailure";

    final String ASPEN_DARKPHASE_LOAD_ATTEMPT = "darkPhaseLoadAttempt";
    final String ASPEN_DARKPHASE_ATTEMPT_SUCCESS = "darkPhaseLoadSuccess";
    final String ASPEN_DARKPHASE_ATTEMPT_FAILURE = "darkPhaseLoadFailure";
    final String ASPEN_DARKPHASE_PROVIDER_SELECTED = "darkProviderSelected";

    final String ASPEN_LOG_OUT = "logout";

    /**
     * Public, unlike the names above, so code outside the package can use them as event types.
     */
    public final String ASPEN_HELP_OPEN = "helpWindowOpened";
    public final String ASPEN_PICKER_OPEN = "pickerWindowOpened";
    public final String ASPEN_PICKER_CLOSE = "pickerWindowClosed";

    /**************************************************************************
     * Class to cache Auth event while Aspen config not loaded
     *************************************************************************/
    private class AuthAspenEvent {

        String eventType;

        Map<String, Object> eventParam;

        /**
         * Holds a pending call's arguments exactly as passed, for onConfigLoaded to feed back into
         * postAspenEventItem.
         */
        public AuthAspenEvent(String evenType, Map<String, Object> eventParams) {
            this.eventType = evenType;
            this.eventParam = eventParams;
        }
    }
}
