/*
 * Reads the layout, title, subtitle and confirm label of the cast introduction card as flat string
 * keys of the "castIntroduction" section, through JSONReadHelper.readString.
 */
package tv.belsario.config.api.ui.cards;

import org.json.JSONObject;

import tv.belsario.config.controller.JSONReadHelper;
import tv.belsario.utils.Maybe;

/**
 * CastIntroductionCardConfig contains content to be shown on the cast introduction card
 */
public class CastIntroductionCardConfig {

    private final JSONObject config;

    /**
     * Package-private; UICardConfig builds it from the section or an empty object.
     */
    CastIntroductionCardConfig(JSONObject config) {
        this.config = config;
    }

    public Maybe<String> getLayoutType() {
        return JSONReadHelper.readString(this.config, "layout");
    }

    public Maybe<String> getTitle() {
        return JSONReadHelper.readString(this.config, "title");
    }

    /**
     * The key is "subTitle" with a capital T, and JSON keys are case-sensitive.
     */
    public Maybe<String> getSubtitle() {
        return JSONReadHelper.readString(this.config, "subTitle");
    }

    public Maybe<String> getConfirmActionLabel() {
        return JSONReadHelper.readString(this.config, "confirmActionLabel");
    }

}
