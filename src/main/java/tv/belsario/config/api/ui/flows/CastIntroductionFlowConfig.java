/*
 * Reads the cast introduction's enable flag and its minimum gap in days, both from same-named keys
 * of the wrapped JSON object, each returned as a Maybe through JSONReadHelper.
 */
package tv.belsario.config.api.ui.flows;

import org.json.JSONObject;

import tv.belsario.config.controller.JSONReadHelper;
import tv.belsario.utils.Maybe;

public class CastIntroductionFlowConfig {
    private final JSONObject config;

    CastIntroductionFlowConfig(JSONObject config) {
        this.config = config;
    }

    /*
     * Getters
     */

    public Maybe<Boolean> enable() {
        return JSONReadHelper.readBoolean(config, "enable");
    }

    public Maybe<Integer> getMinimumGapInDays() {
        return JSONReadHelper.readInteger(config, "minimumGapInDays");
    }
}
