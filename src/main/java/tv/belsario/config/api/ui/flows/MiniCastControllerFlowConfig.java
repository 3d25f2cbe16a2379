/*
 * Holds the mini cast controller settings and reads two booleans, enableMiniPlayer and
 * enableMiniDeviceSelection, from same-named keys of the wrapped JSON object, each returned as a
 * Maybe through JSONReadHelper.
 */
package tv.belsario.config.api.ui.flows;

import org.json.JSONObject;

import tv.belsario.config.controller.JSONReadHelper;
import tv.belsario.utils.Maybe;

public class MiniCastControllerFlowConfig {
    private final JSONObject config;

    MiniCastControllerFlowConfig(JSONObject config) {
        this.config = config;
    }

    /*
     * Getters
     */

    public Maybe<Boolean> enableMiniPlayer() {
        return JSONReadHelper.readBoolean(config, "enableMiniPlayer");
    }

    public Maybe<Boolean> enableMiniDeviceSelection() {
        return JSONReadHelper.readBoolean(config, "enableMiniDeviceSelection");
    }

}
