/*
 * Reads the cast icon's layout, texts and help link as flat string keys of the "castIcon" section.
 * Each getter passes the stored object and one key to JSONReadHelper.readString.
 */
package tv.belsario.config.api.ui.cards;

import org.json.JSONObject;

import tv.belsario.config.controller.JSONReadHelper;
import tv.belsario.utils.Maybe;

/**
 * CastIconCardConfig contains UI text, layout and help link for the CastIcon.
 */
public class CastIconCardConfig {

    /**
     * Stored by reference. There are no sub-objects, so no getter here catches JSONException.
     */
    private final JSONObject config;

    CastIconCardConfig(JSONObject config) {
        this.config = config;
    }

    public Maybe<String> getLayoutType() {
        return JSONReadHelper.readString(this.config, "layout");
    }

    public Maybe<String> getTextLine() {
        return JSONReadHelper.readString(this.config, "textLine");
    }

    public Maybe<String> getTitle() {
        return JSONReadHelper.readString(this.config, "title");
    }

    public Maybe<String> getNoDevicesTitle() {
        return JSONReadHelper.readString(this.config, "noDevicesTitle");
    }

    public Maybe<String> getNoDevicesSubTitle() {
        return JSONReadHelper.readString(this.config, "noDevicesSubTitle");
    }

    public Maybe<String> getHelpTitle() {
        return JSONReadHelper.readString(this.config, "helpTitle");
    }

    /**
     * The URL is returned as the raw string and is not parsed or validated here.
     */
    public Maybe<String> getHelpURL() {
        return JSONReadHelper.readString(this.config, "helpURL");
    }
}
