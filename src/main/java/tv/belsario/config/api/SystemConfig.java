/*
 * Holds two LG webOS settings read from an optional JSON object. Each keeps its built-in default
 * when the object is null, and otherwise that default is passed to getValueOrDefault as the
 * fallback.
 */
package tv.belsario.config.api;

import org.json.JSONObject;

import tv.belsario.config.controller.JSONReadHelper;

public class SystemConfig {

    /**
     * Field defaults, used as fallbacks in deserialize.
     */
    private String mLGWebOSVersionFor8DigitPinCode = "4.1.0";
    private String mLGWebOSWakeUpKey = "0";

    private SystemConfig() {
        // Hide default constructor
    }

    public SystemConfig(JSONObject config) {
        this();
        deserialize(config);
    }
    private void deserialize(JSONObject config) {
        if(config != null) {
            mLGWebOSVersionFor8DigitPinCode = JSONReadHelper.readString(config, "lgWebosVersionFor8DigitPairing")
                    .getValueOrDefault(mLGWebOSVersionFor8DigitPinCode);
            mLGWebOSWakeUpKey = JSONReadHelper.readString(config, "lgWebosWakeUpKey")
            .getValueOrDefault(mLGWebOSWakeUpKey);
        }
    }
    public String getLGWebOSVersionFor8DigitPinCode() { return mLGWebOSVersionFor8DigitPinCode; }
    public String getLGWebOSWakeUpKey() { return mLGWebOSWakeUpKey; }
}
