/*
 * Exposes five boolean switches for the cast icon, each read from the same-named key of the
 * wrapped JSON object through JSONReadHelper.readBoolean and returned as a Maybe rather than a
 * bare boolean.
 */
package tv.belsario.config.api.ui.flows;

import org.json.JSONObject;

import tv.belsario.config.controller.JSONReadHelper;
import tv.belsario.utils.Maybe;

public class CastIconFlowConfig {
    private final JSONObject config;

    /**
     * Package-private, so only code in this package, such as UIFlowConfig, builds it, there from
     * the "castIcon" sub-object.
     */
    CastIconFlowConfig(JSONObject config) {
        this.config = config;
    }

    /*
     * Getters
     */

    public Maybe<Boolean> enable() {
        return JSONReadHelper.readBoolean(config, "enable");
    }

    public Maybe<Boolean> fastCast() {
        return JSONReadHelper.readBoolean(config, "fastCast");
    }

    public Maybe<Boolean> shouldShowOnNoAvailableDevices() {
        return JSONReadHelper.readBoolean(config, "shouldShowOnNoAvailableDevices");
    }

    public Maybe<Boolean> shouldShowHelp() {
        return JSONReadHelper.readBoolean(config, "shouldShowHelp");
    }

    public Maybe<Boolean> shouldShowHelpOnAvailableDevices() {
        return JSONReadHelper.readBoolean(config, "shouldShowHelpOnAvailableDevices");
    }

}
