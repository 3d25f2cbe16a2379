/*
 * Attaches session details to each outgoing message. Send builds a fresh JSON object, lets four
 * helpers fill in remote device, app, network and custom properties, stores the object as the
 * header's ssInfo when it is not empty, and always forwards the message. Each property is put in
 * its own try block, so a failed put is logged and the rest still go in. Incoming messages pass
 * unchanged.
 */
package tv.belsario.sync.channel.extensions;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.config.api.ConfigManager;
import tv.belsario.environment.Environment;
import tv.belsario.metrics.MetricsProperties;
import tv.belsario.sync.channel.base.BaseChannel;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.RemoteDeviceUtils;
import tv.belsario.utils.appstatemonitor.AppStateMonitor;
import tv.belsario.utils.model.session.app.AppSessionModel;

/*
 This extended channel is responsible for adding needed session
 info to all outgoing messages on this channel.
 */
public class SenderSessionExtension extends BaseChannelExtension {

    private static final String LOG_TAG = SenderSessionExtension.class.getSimpleName();


    /*
     Constructor
     */
    public SenderSessionExtension(final BaseChannel channel) {
        super(channel);
    }

    /**
     * Sends message over extended channel w/ additional session info
     */
    public void send(final SyncMessage message,
                     final ICommandCallback<Boolean> callback) {

        // Create session info
        JSONObject ssInfo = new JSONObject();

        addRemoteDeviceAttributes(ssInfo);
        addAppAttributes(ssInfo);
        addNetworkAttributes(ssInfo);
        addCustomAttributes(ssInfo);

        // Add session info to message
        if (ssInfo.length() > 0) {
            // The caller's own message object is changed; an empty object leaves any ssInfo
            // already in the header in place.
            message.getHeader().ssInfo = ssInfo;
        }

        // Forward message over extended channel
        mExtendedChannel.send(message, callback);
    }

    private void addRemoteDeviceAttributes(JSONObject jsonObject) {
        // Remote Device Type
        try {
            // The device type is a fixed string, not read from the device.
            jsonObject.put(MetricsProperties.Key.REMOTE_DEVICE_TYPE.toString(), "Android");
        } catch (JSONException e) {
            Logger.e(LOG_TAG, "Error adding property: REMOTE_DEVICE_TYPE");
        }

        // The ad-tracking flag and the advertising ID are looked up with "android" as the argument
        // and are left out when null.
        String ladt = AppSessionModel.getInstance().getLimitAdTracking("android");
        if (ladt != null) {
            try {
                jsonObject.put(MetricsProperties.Key.REMOTE_LIMIT_AD_TRACKING.toString(), ladt);
            } catch (JSONException e) {
                Logger.e(LOG_TAG, "Error adding property: REMOTE_LIMIT_AD_TRACKING = " + ladt + " to sessionInfo");
            }
        }

        String advertisingId = AppSessionModel.getInstance().getDeviceIDFA("android");
        if (advertisingId != null) {
            try {
                jsonObject.put(MetricsProperties.Key.IDFA.toString(), advertisingId);
            } catch (JSONException e) {
                Logger.e(LOG_TAG, "Error adding property: IDFA = " + advertisingId + " to sessionInfo");
            }
        }

        // The same configured device ID fills both IDFV and REMOTE_DEVICE_ID, and both are left
        // out when it is null.
        String deviceId = ConfigManager.getInstance().getDeviceID();
        if (deviceId != null) {
            try {
                jsonObject.put(MetricsProperties.Key.IDFV.toString(), deviceId);
            } catch (JSONException e) {
                Logger.e(LOG_TAG, "Error adding property: IDFV = " + deviceId + " to sessionInfo");
            }
        }


        // Remote Device ID
        if (deviceId != null) {
            try {
                jsonObject.put(MetricsProperties.Key.REMOTE_DEVICE_ID.toString(), deviceId);
            } catch (JSONException e) {
                Logger.e(LOG_TAG, "Error adding property: REMOTE_DEVICE_ID = " + deviceId + " to sessionInfo");
            }
        }

        // Remote Friendly Name
        String remoteFiendlyName = RemoteDeviceUtils.getRemoteDeviceName();
        try {
            // org.json removes the key when put receives a null value, so a null friendly name
            // leaves the property out instead of failing.
            jsonObject.put(MetricsProperties.Key.REMOTE_FRIENDLY_NAME.toString(), remoteFiendlyName);
        } catch (JSONException e) {
            Logger.e(LOG_TAG, "Error adding property: REMOTE_FRIENDLY_NAME = " + remoteFiendlyName + " to sessionInfo");
        }

    }

    private void addAppAttributes(JSONObject jsonObject) {
        // Add app info

        boolean foreground = AppStateMonitor.getInstance().isAppInForeground();
        try {
            // Foreground state is read at send time, so each message carries the state as it was
            // when that message was sent.
            jsonObject.put("IS_IN_FOREGROUND", foreground);
        } catch (JSONException e) {
            Logger.e(LOG_TAG, "Error adding property: IS_IN_FOREGROUND = " + foreground + " to sessionInfo");
        }

    }

    private void addNetworkAttributes(JSONObject jsonObject) {
        // Add network info
        String networkSessionID = Environment.getNetworkInfo().getSessionId();
        try {
            // A null network session ID is likewise left out by put rather than stored.
            jsonObject.put(MetricsProperties.Key.REMOTE_NETWORK_SESSION_ID.toString(), networkSessionID);
        } catch (JSONException e) {
            Logger.e(LOG_TAG, "Error adding property: REMOTE_NETWORK_SESSION_ID = " + networkSessionID + " to sessionInfo");
        }
    }

    private void addCustomAttributes(JSONObject jsonObject) {
        JSONObject customProperties = AppSessionModel.getInstance().getCustomProperties();
        // Custom properties are nested whole under a single key, and only when present and
        // non-empty.
        if (customProperties != null && customProperties.length() > 0) {
            try {
                // Send the entire custom properties object
                jsonObject.put("customattributes", customProperties);
            } catch (JSONException e) {
                Logger.e(LOG_TAG, "Error adding property: customattributes = " + customProperties + " to sessionInfo");
            }
        }
    }

    @Override
    protected void extent() {
        // do nothing
    }

}
