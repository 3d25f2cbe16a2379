/*
 * Holds the disconnect flow settings and reads one boolean, playOnPhone, from the wrapped JSON
 * object through JSONReadHelper, returned as a Maybe.
 */
package tv.belsario.config.api.ui.flows;

import org.json.JSONObject;

import tv.belsario.config.controller.JSONReadHelper;
import tv.belsario.utils.Maybe;

public class DisconnectFlowConfig {
    private final JSONObject config;

    DisconnectFlowConfig(JSONObject config) {
        this.config = config;
    }

    /*
     * Getters
     */

    public Maybe<Boolean> playOnPhone() {
        return JSONReadHelper.readBoolean(config, "playOnPhone");
    }

}
