/*
 * Reads smart install settings from the wrapped JSON object: three booleans and a minimum gap in
 * days, each through JSONReadHelper and returned as a Maybe.
 */
package tv.belsario.config.api.ui.flows;

import org.json.JSONObject;

import tv.belsario.config.controller.JSONReadHelper;
import tv.belsario.utils.Maybe;

public class SmartInstallFlowConfig {
    private final JSONObject config;

    SmartInstallFlowConfig(JSONObject config) {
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

    public Maybe<Boolean> showAllUninstalled() {
        return JSONReadHelper.readBoolean(config, "showAllUninstalled");
    }

    public Maybe<Boolean> getIncludeUnpairedDevices() {
        return JSONReadHelper.readBoolean(config, "includeUnpairedDevices");
    }

    /**
     * Unlike the other getters, this hands back the raw "guided" JSON object without wrapping it
     * in a config class, so the caller reads its keys itself.
     */
    public Maybe<JSONObject> getGuided() {
        return JSONReadHelper.readJSONObject(config, "guided");
    }

}
