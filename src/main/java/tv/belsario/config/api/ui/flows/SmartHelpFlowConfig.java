/*
 * Reads two smart help settings from the wrapped JSON object, a boolean under "resetSmartPlay" and
 * an integer minimum gap in hours, each returned as a Maybe through JSONReadHelper.
 */
package tv.belsario.config.api.ui.flows;

import org.json.JSONObject;

import tv.belsario.config.controller.JSONReadHelper;
import tv.belsario.utils.Maybe;

public class SmartHelpFlowConfig {
    private final JSONObject config;

    SmartHelpFlowConfig(JSONObject config) {
        this.config = config;
    }

    /*
     * Getters
     */

    public Maybe<Boolean> getResetSmartPlay() {
        return JSONReadHelper.readBoolean(config, "resetSmartPlay");
    }

    public Maybe<Integer> getMinimumGapInHours() {
        return JSONReadHelper.readInteger(config, "minimumGapInHours");
    }
}
