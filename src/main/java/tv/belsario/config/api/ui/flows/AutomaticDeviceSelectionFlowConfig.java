/*
 * Wraps one JSON object and reads a single integer setting, the minimum wait in seconds since
 * discovery started, through JSONReadHelper.readInteger, returned as a Maybe.
 */
package tv.belsario.config.api.ui.flows;

import org.json.JSONObject;

import tv.belsario.config.controller.JSONReadHelper;
import tv.belsario.utils.Maybe;

public class AutomaticDeviceSelectionFlowConfig {
    private final JSONObject config;

    AutomaticDeviceSelectionFlowConfig(JSONObject config) {
        this.config = config;
    }

    /*
     * Getters
     */

    public Maybe<Integer> getMinimumWaitTimeInSecondsSinceDiscoveryStarted() {
        return JSONReadHelper.readInteger(config, "minimumWaitTimeInSecondsSinceDiscoveryStarted");
    }
}
