/*
 * Reads guided app install card settings from one JSON object. Shared fields sit at the top level,
 * and per-device fields sit under a key named by the device. Each getter reads the JSON again on
 * every call, and nothing is cached.
 */
package tv.belsario.config.api.ui.cards

import org.json.JSONObject
import tv.belsario.config.controller.JSONReadHelper
import tv.belsario.utils.Maybe

class GuidedAppInstallCardConfig internal constructor(private val config: JSONObject) {
    val title: Maybe<String>
        get() = JSONReadHelper.readString(config, "title")

    val confirmActionLabel: Maybe<String>
        get() =JSONReadHelper.readString(config, "confirmActionLabel")

    fun getRemoteImageUrl(deviceName: String): Maybe<String> {
        return JSONReadHelper.readString(
            getDeviceSpecificConfig(deviceName),
            "remoteImageURL"
        )
    }

    fun getInstructions(deviceName: String): Maybe<JSONObject> {
        return JSONReadHelper.readJSONObject(
            getDeviceSpecificConfig(deviceName),
            "instructions"
        )
    }

    /**
     * A missing device key gives an empty object, so the image URL and instructions then come from
     * reading an empty object instead of failing here.
     */
    private fun getDeviceSpecificConfig(deviceName: String): JSONObject {
        return JSONReadHelper.readJSONObject(config, deviceName).getValueOrDefault(
            JSONObject()
        )
    }
}
