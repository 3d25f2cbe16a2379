/*
 * Sets up the device identity used by requests: a user agent string and a device id, both kept in
 * static fields, plus an encoded device-information entry in the global options. setupDevice must
 * run before getDeviceId or USER_AGENT are read, since both start null. When the Amazon companion
 * app is flagged, the id comes from DeviceDataAFTV; otherwise it is loaded from storage or derived
 * by hashing the Android ID.
 */
package com.adobe.adobepass.accessenabler.services.individualization;

import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import com.adobe.adobepass.accessenabler.api.AccessEnabler;
import com.adobe.adobepass.accessenabler.api.AccessEnablerContext;
import com.adobe.adobepass.accessenabler.api.utils.amazon.DeviceDataAFTV;
import com.adobe.adobepass.accessenabler.services.network.HttpUserAgent;
import com.adobe.adobepass.accessenabler.utils.Utils;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class IndividualizationService {

    /**
     * Created lazily under the class lock in getInstance; the instance holds no state of its own
     * and only reads the static _deviceId.
     */
    private static IndividualizationService instance = null;
    /**
     * Public and mutable; setupDevice assigns it and then appends the platform marker.
     */
    public static String USER_AGENT = null;
    private static String _deviceId = null;
    private static final String LOG_TAG = IndividualizationService.class.getCanonicalName();

    public static synchronized IndividualizationService getInstance() {
        if (instance == null) {
            instance = new IndividualizationService();
        }

        return instance;
    }

    /**
     * Sets up the user agent header and the device ID.
     */
    public static void setupDevice() {
        USER_AGENT = new HttpUserAgent(AccessEnabler.getContext()).getDefaultUserAgent();
        if (AccessEnablerContext.isAmazonSSOCompanionAppAvailable) {
            Log.d(LOG_TAG, "Running on a Fire TV device!");
            // The marker differs by platform, NativeFireTV here and NativeClient on other Android
            // devices, with the same version on both.
            USER_AGENT += " AdobePassNativeFireTV/3.7.3";

            DeviceDataAFTV.DeviceDataCallback deviceDataCallback = new DeviceDataAFTV.DeviceDataCallback() {
                @Override
                public void updateDeviceID(String s) {
                    IndividualizationService._deviceId = s;
                }
            };
            // The returned value is stored first; if the callback fires later it overwrites
            // _deviceId, so readers may see the id change.
            _deviceId = DeviceDataAFTV.getInstance().getDeviceID(deviceDataCallback);
        } else {
            Log.d(LOG_TAG, "Running on an Android device!");
            USER_AGENT += " AdobePassNativeClient/3.7.3";

            // readFromStorage runs before getDeviceId so a saved id can be found; its boolean
            // result decides whether a newly derived id is saved below.
            boolean stored = AccessEnablerContext.getAccessEnablerStorageManager().readFromStorage();
            _deviceId = AccessEnablerContext.getAccessEnablerStorageManager().getDeviceId();
            if(_deviceId == null) {
                // With no saved id, the id becomes the SHA-256 hash of the Android ID.
                _deviceId = Utils.hash(Settings.Secure.getString(AccessEnabler.getContext().getContentResolver(), Settings.Secure.ANDROID_ID),
                        "sha-256");
                // Saved only when readFromStorage returned true; otherwise the hash is computed
                // again on each setup.
                if (stored) AccessEnablerContext.getAccessEnablerStorageManager().setDeviceId(_deviceId);
            }
            // Covers a null hash result, so on this branch _deviceId is never left null.
            if (_deviceId == null) {
                _deviceId = "default_deviceId";
            }
        }

        // Set device information
        AccessEnablerContext.getGlobalOptions().put("device_info", encodeDeviceInformation());
    }

    // Build and return device information string
    private static String encodeDeviceInformation() {
        JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo.put("model", Build.MODEL);
            deviceInfo.put("vendor", Build.BRAND);
            deviceInfo.put("version", Build.DEVICE);
            deviceInfo.put("manufacturer", Build.MANUFACTURER);
            deviceInfo.put("osName", "Android");
            deviceInfo.put("osVersion", Build.VERSION.RELEASE);
        } catch (JSONException exception) {
            // A failed put is only logged; the partly filled object is still encoded and returned.
            Log.e(LOG_TAG, exception.getMessage());
        }
        // The JSON is Base64-encoded on a single line (NO_WRAP) and then URL-encoded, because
        // Base64 output can contain +, / and =.
        return URLEncoder.encode(Base64.encodeToString(deviceInfo.toString().getBytes(), Base64.NO_WRAP));
    }

    /**
     * Returns the actual device ID of the device
     * @return String containing the actual ID of the device
     */
    public String getDeviceId() {
        return _deviceId;
    }
}
