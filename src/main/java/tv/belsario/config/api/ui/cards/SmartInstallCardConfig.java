/*
 * Reads the smart install card's layout and default texts from the top level of the "smartInstall"
 * section. Alternative texts come from two nested objects, "guided" and "multiDevice". The nested
 * getters fetch their object with getJSONObject on each call and return an empty Maybe when it is
 * missing or not an object, so the top-level texts still work without them.
 */
package tv.belsario.config.api.ui.cards;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.config.controller.JSONReadHelper;
import tv.belsario.utils.Maybe;

/**
 * SmartInstallCardConfig contains content to be shown on smart install card
 */
public class SmartInstallCardConfig {

    /**
     * The nested getters use these key constants, so the five lookups share one spelling per
     * section name.
     */
    private final String GUIDED_KEY = "guided";
    private final String MULTI_DEVICE_KEY = "multiDevice";

    private final JSONObject config;

    SmartInstallCardConfig(JSONObject config) {
        this.config = config;
    }

    public Maybe<String> getLayoutType() {
        return JSONReadHelper.readString(this.config, "layout");
    }

    /**
     * Top-level title, subtitle and confirm label are flat keys and need no exception handling.
     */
    public Maybe<String> getTitle() {
        return JSONReadHelper.readString(this.config, "title");
    }

    public Maybe<String> getSubtitle() {
        return JSONReadHelper.readString(this.config, "subTitle");
    }

    public Maybe<String> getConfirmActionLabel() {
        return JSONReadHelper.readString(this.config, "confirmActionLabel");
    }

    public Maybe<String> getGuidedTitle() {
        try {
            return JSONReadHelper.readString(this.config.getJSONObject(GUIDED_KEY), "title");
        } catch (JSONException e) {
            return Maybe.ofNothing();
        }
    }

    public Maybe<String> getGuidedSubtitle() {
        try {
            // Guided uses "subTitle", as does the top-level getSubtitle.
            return JSONReadHelper.readString(this.config.getJSONObject(GUIDED_KEY), "subTitle");
        } catch (JSONException e) {
            return Maybe.ofNothing();
        }
    }

    public Maybe<String> getGuidedConfirmActionLabel() {
        try {
            return JSONReadHelper.readString(this.config.getJSONObject(GUIDED_KEY), "confirmActionLabel");
        } catch (JSONException e) {
            return Maybe.ofNothing();
        }
    }

    public Maybe<String> getMultiDeviceTitle() {
        try {
            return JSONReadHelper.readString(this.config.getJSONObject(MULTI_DEVICE_KEY), "title");
        } catch (JSONException e) {
            return Maybe.ofNothing();
        }
    }

    public Maybe<String> getMultiDeviceSubtitle() {
        try {
            // The multi-device subtitle key is lower-case "subtitle", unlike the other two
            // subtitles in this class. Keys are case-sensitive.
            return JSONReadHelper.readString(this.config.getJSONObject(MULTI_DEVICE_KEY), "subtitle");
        } catch (JSONException e) {
            return Maybe.ofNothing();
        }
    }

}
