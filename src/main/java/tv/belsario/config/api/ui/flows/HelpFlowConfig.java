/*
 * Holds the help flow settings and reads one boolean, showFirstTimeOnCastIcon, from the wrapped
 * JSON object through JSONReadHelper, returned as a Maybe.
 */
package tv.belsario.config.api.ui.flows;

import org.json.JSONObject;

import tv.belsario.config.controller.JSONReadHelper;
import tv.belsario.utils.Maybe;

public class HelpFlowConfig {
    private final JSONObject config;

    HelpFlowConfig(JSONObject config) {
        this.config = config;
    }

    /*
     * Getters
     */

    public Maybe<Boolean> showFirstTimeOnCastIcon() {
        return JSONReadHelper.readBoolean(config, "showFirstTimeOnCastIcon");
    }

}
