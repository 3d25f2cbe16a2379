/*
 * Exposes a single boolean display option, read from the "miniCastController" section.
 */
package tv.belsario.config.api.ui.cards;

import org.json.JSONObject;

import tv.belsario.config.controller.JSONReadHelper;
import tv.belsario.utils.Maybe;

/**
 * MiniCastControllerCardConfig contains display options for the MiniCastController.
 */
public class MiniCastControllerCardConfig {

    private final JSONObject config;

    MiniCastControllerCardConfig(JSONObject config) {
        this.config = config;
    }

    /**
     * Returned as Maybe<Boolean>, so the caller picks the default. This flag is separate from the
     * cast bar's key of the same name.
     */
    public Maybe<Boolean> showProgressBarAtTop() {
        return JSONReadHelper.readBoolean(this.config, "showProgressBarAtTop");
    }

}
