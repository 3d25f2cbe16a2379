/*
 * Holds the smart notification flow settings and reads one boolean, showDeviceSelection, from the
 * wrapped JSON object through JSONReadHelper, returned as a Maybe.
 */
package tv.belsario.config.api.ui.flows;

import org.json.JSONObject;

import tv.belsario.config.controller.JSONReadHelper;
import tv.belsario.utils.Maybe;

public class SmartNotificationFlowConfig {
    private final JSONObject config;

    SmartNotificationFlowConfig(JSONObject config) {
        this.config = config;
    }

    /*
     * Getters
     */

    public Maybe<Boolean> showDeviceSelection() {
        return JSONReadHelper.readBoolean(config, "showDeviceSelection");
    }

}
