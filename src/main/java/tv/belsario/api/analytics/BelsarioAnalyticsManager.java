/*
 * Turns the SDK's internal metrics broadcasts into a small set of public analytics events for app
 * listeners. The constructor fills the list of watched metrics events and the list of allowed
 * attribute keys, then registers a local broadcast receiver. Each received intent goes through
 * onMetricsEvent, which parses the JSON payload, maps the event name to a VZBAnalyticsEventType,
 * strips the attributes down to the allowed keys and hands the result to every registered
 * listener. Both lists must be filled before the receiver is registered, because onMetricsEvent
 * and filterAttributes iterate them. enable and disable only flip a static flag on
 * MetricsDisableWorker.
 */
package tv.belsario.api.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.metrics.MetricsEvent;
import tv.belsario.metrics.MetricsProperties;
import tv.belsario.metrics.workers.disable.MetricsDisableWorker;
import tv.belsario.ui.entry.cast.CastEntryState;
import tv.belsario.utils.Logger;

public class BelsarioAnalyticsManager {

    private static final String TAG = BelsarioAnalyticsManager.class.getSimpleName();
    // All recievers and listeners
    public CopyOnWriteArraySet<BelsarioAnalyticsListener> mAnalyticsEventListeners = new CopyOnWriteArraySet<>();
    /**
     * Forwards every intent that matches the filter set in registerMetricsReceiver to
     * onMetricsEvent, so the parsing and routing live in one public method that can also be called
     * directly.
     */
    private BroadcastReceiver metricsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            onMetricsEvent(intent);
        }
    };
    private Context context;
    // All metrics events that we listen to
    private List<MetricsEvent> metricsEvents;
    /**
     * Attribute keys that survive filterAttributes; any other key in an event payload, including
     * the routing keys EVENT and SDK_ENTRY_POINT, is removed before listeners see it.
     */
    private List<MetricsProperties.Key> allowedKeys;

    /**
     * The order matters: a broadcast can arrive as soon as the receiver is registered, and
     * handling it needs both metricsEvents and allowedKeys to be non-null.
     */
    public BelsarioAnalyticsManager(Context applicationContext) {

        initMetricsEvents();
        initAllowedKeys();
        registerMetricsReceiver(applicationContext);
    }

    /**
     * Public event kinds handed to listeners. Unsupported is the default result of
     * toAnalyticsEventType for unmapped events, and onMetricsEvent never delivers it.
     */
    public enum VZBAnalyticsEventType {
        VZBAnalyticsEventTypeCastIntroductionCardShown,
        VZBAnalyticsEventTypeSmartInstallCardShown,
        VZBAnalyticsEventTypeCastIconDeviceSelectionCardShown,
        VZBAnalyticsEventTypeSmartPlayDeviceSelectionCardShown,
        VZBAnalyticsEventTypeSmartNotificationDeviceSelectionCardShown,
        VZBAnalyticsEventTypeScreenDeviceSelected,
        VZBAnalyticsEventTypePlayOnPhoneSelected,
        VZBAnalyticsEventTypePlayOnTVSelected,
        VZBAnalyticsEventTypeCardDismissed,
        VZBAnalyticsEventTypeUnsupported

    }

    /**
     * Chooses which device-selection card was shown from SDK_ENTRY_POINT. CAST_ICON gives the
     * cast-icon type, and SMART_PLAY gives the smart-notification type when
     * IS_FROM_SMARTNOTIFICATION is true and the smart-play type otherwise. For example,
     * {"SDK_ENTRY_POINT":"SMART_PLAY"} with no flag makes optBoolean return false, which yields
     * SmartPlay. optString returns an empty string for a missing key, so a missing or unknown
     * entry point falls through to the cast-icon type at the end.
     */
    private VZBAnalyticsEventType getDeviceSelectionEventType(JSONObject attributes) {
        String sdkEntryPoint = attributes.optString(MetricsProperties.Key.SDK_ENTRY_POINT.name());
        if (sdkEntryPoint != null) {
            if (sdkEntryPoint.equals(CastEntryState.CastTrigger.CAST_ICON.name())) {
                return VZBAnalyticsEventType.VZBAnalyticsEventTypeCastIconDeviceSelectionCardShown;
            } else {
                if (sdkEntryPoint.equals(CastEntryState.CastTrigger.SMART_PLAY.name())) {
                    boolean isFromSmartNotification = attributes.optBoolean(MetricsProperties.Key.IS_FROM_SMARTNOTIFICATION.name());
                    if (isFromSmartNotification) {
                        return VZBAnalyticsEventType.VZBAnalyticsEventTypeSmartNotificationDeviceSelectionCardShown;
                    } else {
                        return VZBAnalyticsEventType.VZBAnalyticsEventTypeSmartPlayDeviceSelectionCardShown;
                    }

                }
            }
        }
        return VZBAnalyticsEventType.VZBAnalyticsEventTypeCastIconDeviceSelectionCardShown;
    }

    /**
     * Both smart-install card events collapse into one public type, and only
     * DEVICE_SELECTION_CARD_SHOWN looks at the attributes. Any event without a case keeps the
     * Unsupported default and is later dropped.
     */
    private VZBAnalyticsEventType toAnalyticsEventType(MetricsEvent metricsEvent, JSONObject attributes) {

        VZBAnalyticsEventType eventType = VZBAnalyticsEventType.VZBAnalyticsEventTypeUnsupported;
        switch (metricsEvent) {
            case CAST_INTRODUCTION_CARD_SHOWN:
                eventType = VZBAnalyticsEventType.VZBAnalyticsEventTypeCastIntroductionCardShown;
                break;
            case SMART_INSTALL_CARD_SHOWN:
            case MULTI_DEVICE_SMART_INSTALL_CARD_SHOWN:
                eventType = VZBAnalyticsEventType.VZBAnalyticsEventTypeSmartInstallCardShown;
                break;
            case DEVICE_SELECTION_CARD_SHOWN:
                eventType = getDeviceSelectionEventType(attributes);
                break;
            case DEVICE_SELECTED:
                eventType = VZBAnalyticsEventType.VZBAnalyticsEventTypeScreenDeviceSelected;
                break;
            case NEW_MOBILE_VIEW:
                eventType = VZBAnalyticsEventType.VZBAnalyticsEventTypePlayOnPhoneSelected;
                break;
            case NEW_TV_VIEW:
                eventType = VZBAnalyticsEventType.VZBAnalyticsEventTypePlayOnTVSelected;
                break;
            case CARD_DISMISSED:
                eventType = VZBAnalyticsEventType.VZBAnalyticsEventTypeCardDismissed;
                break;
            default:
                // Skip process the event
                break;

        }
        return eventType;
    }


    /**
     * These are the event names onMetricsEvent accepts. Any other name is logged and ignored
     * before mapping, so a new case in toAnalyticsEventType also needs an entry here.
     */
    private void initMetricsEvents() {
        metricsEvents = new ArrayList<MetricsEvent>();
        metricsEvents.add(MetricsEvent.CAST_INTRODUCTION_CARD_SHOWN);
        metricsEvents.add(MetricsEvent.SMART_INSTALL_CARD_SHOWN);
        metricsEvents.add(MetricsEvent.MULTI_DEVICE_SMART_INSTALL_CARD_SHOWN);
        metricsEvents.add(MetricsEvent.DEVICE_SELECTION_CARD_SHOWN);
        metricsEvents.add(MetricsEvent.DEVICE_SELECTED);
        metricsEvents.add(MetricsEvent.NEW_MOBILE_VIEW);
        metricsEvents.add(MetricsEvent.NEW_TV_VIEW);
        metricsEvents.add(MetricsEvent.CARD_DISMISSED);
    }

    /**
     * Registers the broadcast reciever for Metrics Events notification.
     */
    private void registerMetricsReceiver(Context applicationContext) {

        // Only intents carrying this action reach metricsReceiver, and LocalBroadcastManager
        // delivers them within this app process only.
        LocalBroadcastManager.getInstance(applicationContext).registerReceiver(
                metricsReceiver,
                new IntentFilter("tv.belsario.METRICS_EVENT_NOTIFICATION"));

    }

    /**
     * Listeners get the already filtered attributes. A null entry in the set is skipped rather
     * than called.
     */
    private void notifyListeners(VZBAnalyticsEventType eventType, JSONObject attributes) {
        for (BelsarioAnalyticsListener belsarioAnalyticsListener : this.mAnalyticsEventListeners) {
            if (belsarioAnalyticsListener != null) {
                Logger.i(TAG, "Notifying listener = " + belsarioAnalyticsListener + " with eventType = " + eventType
                        + "\n Attrributes = " + (attributes == null ? "" : attributes.toString()));
                belsarioAnalyticsListener.onAnalyticsEvent(eventType, attributes);
            }
        }
    }

    /**
     * Returns a copy of the attributes that keeps only the allowed keys.
     */
    private JSONObject filterAttributes(JSONObject attributes) throws JSONException {
        // The copy is made by parsing the string form, so removing keys neither changes the
        // caller's object nor disturbs the iterator over attributes.keys(). Each key is kept only
        // if it equals the name of an allowed key. For example,
        // {"EVENT":"DEVICE_SELECTED","VIDEO_ID":"v1"} becomes {"VIDEO_ID":"v1"}.
        JSONObject filteredObject = new JSONObject(attributes.toString());
        Iterator<String> iterator = attributes.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            boolean isAllowed = false;
            for (MetricsProperties.Key allowedKey : allowedKeys) {
                if (allowedKey.name().equals(key)) {
                    isAllowed = true;
                    break;
                }
            }
            if (!isAllowed) {
                filteredObject.remove(key);
            }
        }
        return filteredObject;
    }

    private void initAllowedKeys() {
        allowedKeys = new ArrayList<MetricsProperties.Key>();
        allowedKeys.add(MetricsProperties.Key.IS_FROM_SMARTNOTIFICATION);
        allowedKeys.add(MetricsProperties.Key.SCREEN_DEVICE_TYPE);
        allowedKeys.add(MetricsProperties.Key.SCREEN_DEVICE_ID);
        allowedKeys.add(MetricsProperties.Key.SCREEN_FRIENDLY_NAME);
        allowedKeys.add(MetricsProperties.Key.SCREEN_MODEL_NAME);
        allowedKeys.add(MetricsProperties.Key.SCREEN_MODEL_NUMBER);
        allowedKeys.add(MetricsProperties.Key.SCREEN_MANUFACTURER);
        allowedKeys.add(MetricsProperties.Key.INSTALLABLE_SCREEN_DEVICES_LIST);
        allowedKeys.add(MetricsProperties.Key.VIDEO_ID);
        allowedKeys.add(MetricsProperties.Key.VIDEO_TITLE);
        allowedKeys.add(MetricsProperties.Key.VIDEO_IS_LIVE);
        allowedKeys.add(MetricsProperties.Key.CARD_NAME);
        allowedKeys.add(MetricsProperties.Key.USER_ACTION);

    }

    /**
     * The set ignores a listener that is already present, so each listener hears each event once.
     * Because it is copy-on-write, adding or removing a listener during notifyListeners does not
     * affect the loop already running.
     */
    public void addAnalyticsListener(BelsarioAnalyticsListener analyticsListener) {
        this.mAnalyticsEventListeners.add(analyticsListener);
    }

    /**
     * To disable all events
     */
    public void disable() {
        Logger.i(TAG, "Disable all events");
        // The flag is static on MetricsDisableWorker, so it applies process-wide rather than to
        // this manager instance.
        MetricsDisableWorker.disableAllEvents = true;
    }

    /**
     * To enable all events
     */
    public void enable() {
        Logger.i(TAG, "Enable all events");
        MetricsDisableWorker.disableAllEvents = false;
    }

    /**
     * If Metrics event is received
     */
    public void onMetricsEvent(Intent intent) {
        // The event arrives as a JSON string under the METRICS_EVENT extra, and its EVENT field
        // names the metrics event. Intents without that extra, or with a null string, are ignored
        // silently. A payload that is not valid JSON is caught and logged, and no listener is
        // called.
        if (intent != null && intent.getExtras() != null &&
                intent.getExtras().containsKey("tv.belsario.EXTRA.METRICS_EVENT")) {
            try {
                String eventDataStr = intent.getExtras().getString("tv.belsario.EXTRA.METRICS_EVENT");
                if (eventDataStr != null) {
                    JSONObject eventDataObj = new JSONObject(eventDataStr);
                    String eventName = eventDataObj.optString("EVENT");
                    Logger.i(TAG, "Received event = " + eventName);
                    for (MetricsEvent metricsEvent : this.metricsEvents) {
                        if (metricsEvent.name().equals(eventName)) {

                            VZBAnalyticsEventType eventType = toAnalyticsEventType(metricsEvent, eventDataObj);
                            if (eventType != VZBAnalyticsEventType.VZBAnalyticsEventTypeUnsupported) {

                                notifyListeners(eventType, filterAttributes(eventDataObj));
                            }
                            // Returning on the first matching name means the ignore log below is
                            // reached only for names missing from metricsEvents.
                            return;
                        }
                    }
                    Logger.v(TAG, "Ignore notifying event=" + eventName);
                }
            } catch (JSONException e) {
                Logger.e(TAG, "ERROR when notifying metrics event : ", e);
            }
        }
    }


    /**
     * Removes analytics listener from sdk to listen to events in the mobile
     */
    public void removeAnalyticsListener(BelsarioAnalyticsListener analyticsListener) {
        this.mAnalyticsEventListeners.remove(analyticsListener);
    }


}
