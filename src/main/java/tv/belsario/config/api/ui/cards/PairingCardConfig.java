package tv.belsario.config.api.ui.cards;

import org.json.JSONObject;

import tv.belsario.config.controller.JSONReadHelper;
import tv.belsario.utils.Maybe;

/**
 * PairingCardConfig contains content to be shown on the pairing card
 */
public class PairingCardConfig {

    /**
     * Holds the "pairing" object; only its layout is read.
     */
    private final JSONObject config;

    PairingCardConfig(JSONObject config) {
        this.config = config;
    }

    public Maybe<String> getLayoutType() {
        return JSONReadHelper.readString(this.config, "layout");
    }

}
