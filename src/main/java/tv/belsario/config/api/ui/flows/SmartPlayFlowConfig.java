/*
 * Reads smart play settings from the wrapped JSON object: four booleans and an integer card
 * frequency, each through JSONReadHelper and returned as a Maybe.
 */
package tv.belsario.config.api.ui.flows;

import org.json.JSONObject;

import tv.belsario.config.controller.JSONReadHelper;
import tv.belsario.utils.Maybe;

public class SmartPlayFlowConfig {
    private final JSONObject config;

    SmartPlayFlowConfig(JSONObject config) {
        this.config = config;
    }

    /*
     * Getters
     */

    public Maybe<Boolean> enable() {
        return JSONReadHelper.readBoolean(config, "enable");
    }

    /**
     * The method name differs from the JSON key: this reads "frequency", not a key with a
     * smartPlay prefix.
     */
    public Maybe<Integer> getSmartPlayCardFrequency() {
        return JSONReadHelper.readInteger(config, "frequency");
    }

    /**
     * Reads the key "persistAcrossSessions", which is shorter than the method name suggests.
     */
    public Maybe<Boolean> persistSmartPlayCountAcrossSessions() {
        return JSONReadHelper.readBoolean(config, "persistAcrossSessions");
    }

    public Maybe<Boolean> repeatUntilUserSelectsDevice() {
        return JSONReadHelper.readBoolean(config, "repeatUntilUserSelectsDevice");
    }

    public Maybe<Boolean> invokePlayOnLocalDevice() {
        return JSONReadHelper.readBoolean(config, "invokePlayOnLocalDevice");
    }

}
