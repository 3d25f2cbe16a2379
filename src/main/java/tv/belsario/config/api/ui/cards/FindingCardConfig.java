/*
 * Reads the finding-device card's layout from the top level of the "finding" section and all of
 * its texts from a nested "text" object. Each text getter looks up "text" with getJSONObject. It
 * turns the JSONException raised for a missing or non-object value into an empty Maybe, so a
 * section without "text" still yields a layout.
 */
package tv.belsario.config.api.ui.cards;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.config.controller.JSONReadHelper;
import tv.belsario.utils.Maybe;

/**
 * FindingCardConfig contains content shown on the finding device card
 */
public class FindingCardConfig {

    private final JSONObject config;

    FindingCardConfig(JSONObject config) {
        this.config = config;
    }

    public Maybe<String> getLayoutType() {
        return JSONReadHelper.readString(this.config, "layout");
    }

    public Maybe<String> getCardFindingDeviceTitle() {
        try {
            // Example: for {"layout":"x"}, getJSONObject("text") throws, so this returns
            // Maybe.ofNothing() while getLayoutType still reads "x".
            return JSONReadHelper.readString(this.config.getJSONObject("text"), "title");
        } catch (JSONException e) {
            return Maybe.ofNothing();
        }
    }

    public Maybe<String> getCardFindingDeviceSubtitle() {
        try {
            return JSONReadHelper.readString(this.config.getJSONObject("text"), "subTitle");
        } catch (JSONException e) {
            return Maybe.ofNothing();
        }
    }

    public Maybe<String> getCardFindingDeviceConfirmActionLabel() {
        try {
            return JSONReadHelper.readString(this.config.getJSONObject("text"), "confirmActionLabel");
        } catch (JSONException e) {
            return Maybe.ofNothing();
        }
    }

    public Maybe<String> getSingleDevice() {
        try {
            // Here "singleDevice" and "multipleDevice" are strings inside "text", unlike the
            // nested objects of the same names in the cast bar section.
            return JSONReadHelper.readString(this.config.getJSONObject("text"), "singleDevice");
        } catch (JSONException e) {
            return Maybe.ofNothing();
        }
    }

    public Maybe<String> getMultipleDevice() {
        try {
            return JSONReadHelper.readString(this.config.getJSONObject("text"), "multipleDevice");
        } catch (JSONException e) {
            return Maybe.ofNothing();
        }
    }
}
