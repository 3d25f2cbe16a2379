/*
 * Reads the manual app install card's title and confirm label as flat string keys of the
 * "manualAppInstall" section, through JSONReadHelper.readString.
 */
package tv.belsario.config.api.ui.cards;

import org.json.JSONObject;

import tv.belsario.config.controller.JSONReadHelper;
import tv.belsario.utils.Maybe;

/**
 * ManualAppInstallCardConfig contains content to be shown on manual app install card
 */
public class ManualAppInstallCardConfig {

    private final JSONObject config;

    /**
     * Package-private; UICardConfig builds it from the section or an empty object.
     */
    ManualAppInstallCardConfig(JSONObject config) {
        this.config = config;
    }

    public Maybe<String> getTitle() {
        return JSONReadHelper.readString(this.config, "title");
    }

    public Maybe<String> getConfirmActionLabel() {
        return JSONReadHelper.readString(this.config, "confirmActionLabel");
    }


}
