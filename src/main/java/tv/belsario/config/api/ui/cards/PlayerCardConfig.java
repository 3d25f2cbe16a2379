/*
 * Reads only the "layout" string of the "player" section, through JSONReadHelper.readString on the
 * stored object.
 */
package tv.belsario.config.api.ui.cards;

import org.json.JSONObject;

import tv.belsario.config.controller.JSONReadHelper;
import tv.belsario.utils.Maybe;

/**
 * PlayerCardConfig contains content to be shown on player card
 */
public class PlayerCardConfig {

    private final JSONObject config;

    PlayerCardConfig(JSONObject config) {
        this.config = config;
    }

    /**
     * The layout is returned as a raw string, with no check of its value here.
     */
    public Maybe<String> getCardPlayerLayout() {
        return JSONReadHelper.readString(this.config, "layout");
    }

}
