/*
 * Holds the switch video flow settings and reads one boolean, showOnSmartPlay, from the wrapped
 * JSON object through JSONReadHelper, returned as a Maybe.
 */
package tv.belsario.config.api.ui.flows;

import org.json.JSONObject;

import tv.belsario.config.controller.JSONReadHelper;
import tv.belsario.utils.Maybe;

public class SwitchVideoFlowConfig {
    private final JSONObject config;

    SwitchVideoFlowConfig(JSONObject config) {
        this.config = config;
    }

    /*
     * Getters
     */

    public Maybe<Boolean> showOnSmartPlay() {
        return JSONReadHelper.readBoolean(config, "showOnSmartPlay");
    }

}
