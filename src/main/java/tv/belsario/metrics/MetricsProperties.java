/*
 * Wraps a single JSONObject of event properties, keyed by Key names or by free strings. put adds
 * one entry, append copies another object's entries over existing ones, combine merges so that
 * existing entries win, and sanitizeProperties drops keys that do not match a regex. JSON errors
 * are logged per key and skipped rather than thrown, so a partly built set is kept. getProperties
 * returns the live object, not a copy.
 */
package tv.belsario.metrics;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.utils.Logger;

public class MetricsProperties {

	private static final String LOG_TAG = "MetricsProperties";

	// Properties
	private JSONObject properties;

	public MetricsProperties() {
		properties = new JSONObject();
	}

	/**
	 * The key is stored under its enum name via toString, so Key.VIDEO_ID becomes "VIDEO_ID" and
	 * overwrites any entry of that name. A null value removes the mapping, and a non-finite number
	 * raises JSONException, which is only logged.
	 */
	public void put(MetricsProperties.Key key, Object value) {
		try {
			properties.put(key.toString(), value);
		} catch (JSONException e) {
			Logger.e(LOG_TAG, "Error appending metrics property", e);
		}
	}
	
	/**
	 * Incoming entries win: a key already present is overwritten by the argument's value. A null
	 * argument fails at properties.keys() with a NullPointerException.
	 */
	public void append(JSONObject properties) {
		@SuppressWarnings("unchecked")
		Iterator<String> iterator = properties.keys();
		while (iterator.hasNext()) {
			String key = iterator.next();
			try {
				this.properties.put(key, properties.get(key));
			} catch (JSONException e) {
				Logger.e(LOG_TAG, "Error appending property: key = " + key, e);
			}
		}
	}

	/**
	 *
	 * @param properties The properties to be added to the current properties object
	 *
	 * Appends the current properties to a JSONObject and overrides the current properties object with
	 * the combined set
	 */
	public void combine(JSONObject properties) {
		// Built fresh so the argument object is never modified. The argument's entries go in first
		// and this object's entries then overwrite them, so on a duplicate key the current value
		// wins. For example, current {A:1} and argument {A:2,B:3} give {A:1,B:3}.
		JSONObject combinedProperties = new JSONObject();
		// Null is treated as empty, which leaves just a copy of the current properties.
		if (properties != null) {
			@SuppressWarnings("unchecked")
			Iterator<String> iterator = properties.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				try {
					combinedProperties.put(key, properties.get(key));
				} catch (JSONException e) {
					Logger.e(LOG_TAG, "Error appending property: key = " + key, e);
				}
			}
		}


		@SuppressWarnings("unchecked")
		Iterator<String> iterator = this.properties.keys();
		while (iterator.hasNext()) {
			String key = iterator.next();
			try {
				combinedProperties.put(key, this.properties.get(key));
			} catch (JSONException e) {
				Logger.e(LOG_TAG, "Error appending property: key = " + key, e);
			}

		}
		// The field is replaced by a new object, so objects returned earlier by getProperties no
		// longer reflect later changes.
		this.properties = combinedProperties;
	}

	/**
	 * Matches on the enum's name, so it finds entries added by put with that key, or by append or
	 * combine under the same string.
	 */
	public boolean has(Key key)  {

		return properties.has(key.toString());
	}
    /**
     * Each constant's name is the JSON key string, so renaming a constant changes the emitted key;
     * the lowercase group yields keys spelled exactly as written.
     */
    public enum Key {
        // App
        APP_ID,

        //Ads
        AD_ID,
        AD_DURATION,

        // WiFi
        WIFI_CONNECTED,
        WIFI_BSSID,
        WIFI_SSID,
        WIFI_ON_COUNT,
        EXTERNAL_IP_ADDRESS,
        IPV6_ADDRESS,

        // All WiFi networks
        WIFIS,

        // WAN info
        WANS,

        // Video
        VIDEO_ID,
        VIDEO_TITLE,
        VIDEO_IS_LIVE,
        IS_LIVE,
        VIDEO_LENGTH,

        // Video snapshot length
        VIDEO_POSITION_MS,
        VIDEO_DURATION_MS,
        VIDEO_POSITION_MIN,
        VIDEO_ELAPSED_TIME_MS,
        VIDEO_ELAPSED_TIME_MIN,
        VIDEO_POSITION_4XMIN,

        // Sdk session
        SDK_ENTRY_POINT,
        VIA_SMART_PLAY,
        IS_ANY_SCREEN_DEVICE_AVAILABLE,
        IS_ALLOWED_SCREEN_DEVICE_AVAILABLE,
        IS_SCREEN_DEVICE_SELECTED,
        AUTO_SELECTED,
        IS_VIDEO_LAUNCHED_FROM_PHONE,
        // Entire of TV list
        ALL_SCREEN_DEVICES_LIST,
        // Subset of TV's that have receivers
        ALLOWED_SCREEN_DEVICES_LIST,
        IS_FROM_SMARTNOTIFICATION,
        SMART_PLAY_CARD_VISIBILITY,
        SCREEN_DEVICE_ID,
        SCREEN_DEVICE_TYPE,
        SCREEN_DEVICE_MAKE,
        SCREEN_DEVICE_MODEL,
        SCREEN_FRIENDLY_NAME,
        SCREEN_SERIAL_NUMBER,
        SCREEN_DEVICE_VERSION,
        SCREEN_MODEL_NAME,
        SCREEN_MODEL_NUMBER,
        SCREEN_MANUFACTURER,
        SCREEN_ALLOWED_STATUS,
        SCREEN_WIFI_SSID,
        SCREEN_WIFI_BSSID,
        SCREEN_WIFI_MAC_ADDRESS,
        SCREEN_ETH_MAC_ADDRESS,
        SCREEN_MAC_ADDRESS,
        SCREEN_INTERNAL_IP,
        SCREEN_IDFA,
        SCREEN_LIMIT_AD_TRACKING,
        SCREEN_LAUNCHED_WITH_BELSARIO,
        SCREEN_SDK_VERSION,
        SCREEN_OS_VERSION,
        SCREEN_DEVICE_FILTERED,
        SYNC_CHANNEL_ID,
        VZB_SCREEN_APP_ID,
        // belsario app install related
        SCREEN_REQUIRES_APP_INSTALL,
        SCREEN_APP_INSTALLED,
        INSTALLABLE_SCREEN_DEVICES_LIST,

        // Timing related
        CURRENT_STAGE,
        CURRENT_STAGE_TIME,
        PREVIOUS_STAGE_TIME,
        TOTAL_STAGE_TIME,
        APP_INSTALL_STAGE,
        APP_INSTALL_STAGE_TIME,

        //Install related
        APP_INSTALL_ERROR_VALUE,

        CARD_NAME,
        USER_ACTION,
        CANCELLATION_VALUE,
        FAILURE_VALUE,
        FAILURE_REASON,
        EXCEEDED_TIMEOUT,
        COMMAND_FAILED,
        EXIT_WITH_OLLEH,
        RECONNECTION,
        UNKNOWN,
        NONE,

        // Remote Device related properties
        REMOTE_FRIENDLY_NAME,
        REMOTE_SDK_VERSION,
        REMOTE_OS_VERSION,
        REMOTE_DEVICE_TYPE,
        REMOTE_DEVICE_MAKE,
        REMOTE_DEVICE_MODEL,
        REMOTE_DEVICE_ID,
        IDFA,
        IDFV,
        REMOTE_SDK_ID,
        REMOTE_LIMIT_AD_TRACKING,
        REMOTE_DEVICE_SCREEN_TYPE,
        REMOTE_NETWORK_SESSION_ID,
        REMOTE_DEVICE_REGISTERED_CARRIERS,
        REMOTE_DEVICE_CURRENT_CARRIERS,

        // Source properties
        REMOTE_REFERRER,
        REMOTE_SESSION_ID,
        SOURCE_APPLICATION,
        GEO_LAT,
        GEO_LONG,
        TIMEZONE,

        // Active Network properties
        ACTIVE_NETWORK_INFO_BSSID,
        ACTIVE_NETWORK_INFO_SSID,
        ACTIVE_NETWORK_INFO_INTERNAL_IP,
        ACTIVE_NETWORK_INFO_EXTERNAL_IP,
        ACTIVE_NETWORK_INFO_CONNECTION_TYPE,
        ACTIVE_NETWORK_INFO_CONNECTION_STATE,

        // Callback Network properties
        CALLBACK_NETWORK_INFO_BSSID,
        CALLBACK_NETWORK_INFO_SSID,
        CALLBACK_NETWORK_INFO_INTERNAL_IP,
        CALLBACK_NETWORK_INFO_EXTERNAL_IP,
        CALLBACK_NETWORK_INFO_CONNECTION_TYPE,
        CALLBACK_NETWORK_INFO_CONNECTION_STATE,

        // Intent Network properties
        INTENT_NETWORK_INFO_BSSID,
        INTENT_NETWORK_INFO_SSID,
        INTENT_NETWORK_INFO_INTERNAL_IP,
        INTENT_NETWORK_INFO_EXTERNAL_IP,
        INTENT_NETWORK_INFO_CONNECTION_TYPE,
        INTENT_NETWORK_INFO_CONNECTION_STATE,

        // App states
        APP_STATE,
        REMOTE_APP_IN_BACKGROUND,

        VZB_TIMESTAMP,
        VZB_SESSION_ID,

        // reserved for mixpanel
        distinct_id,
        token,
        mobile,
        tablet,

        REMOTE_HOMESSO_SDK_VERSION,
        IS_REMOTE_SIGNED_IN,
        HOMESSO_SIGN_IN_TYPE,
        SCREEN_SIGN_IN_STATUS,
        IS_SCREEN_SIGNED_IN

    }

    /**
     * Keeps only keys in which the pattern is found anywhere, ignoring case, because find matches
     * a substring. For example, the filter "VIDEO" keeps VIDEO_ID and drops APP_ID.
     */
    public void sanitizeProperties(String filterString) {

        // A null or malformed filter throws inside the try and is logged, and no key is removed.
        // An exception after some removals leaves those removals in place.
        try {
            Pattern pattern = Pattern.compile(filterString, Pattern.CASE_INSENSITIVE);
            @SuppressWarnings("unchecked")
            Iterator<String> iterator = this.properties.keys();
            while (iterator.hasNext()) {
                Matcher matcher = pattern.matcher(iterator.next());
                if (!matcher.find()) {
                    iterator.remove();
                }
            }
        } catch (Exception e) {
            Logger.e(LOG_TAG, "Exception thrown when checking event filter", e);
        }
    }

	/**
	 * Returns the internal object itself, so changes made through it show up in this instance
	 * until the next combine.
	 */
	public JSONObject getProperties() {
		return properties;
	}
}
