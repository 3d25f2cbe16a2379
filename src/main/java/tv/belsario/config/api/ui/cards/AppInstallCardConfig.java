/*
 * Wraps the "appInstall" section of the card configuration and reads the text for each stage of an
 * app install card from it. The layout comes from the top level of the section. Every other getter
 * first looks up one stage sub-object ("prompt", "launchAppStore", "confirmation", "waiting",
 * "success" or "failure") with getJSONObject, then reads a single string key from it through
 * JSONReadHelper. The getters share only the stored JSONObject, keep no other state and can be
 * called in any order.
 */
package tv.belsario.config.api.ui.cards;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.config.controller.JSONReadHelper;
import tv.belsario.utils.Maybe;

/**
 * AppInstallCardConfig contains content to be shown on app install card in various stages of app install
 */
public class AppInstallCardConfig {

    /**
     * Section object kept by reference, not copied, so each getter reads whatever it holds at call
     * time. A null here would make getJSONObject throw NullPointerException, which the
     * JSONException handlers do not catch.
     */
    private final JSONObject config;

    /**
     * Package-private, so instances are created inside this package, where UICardConfig passes the
     * "appInstall" section or an empty object.
     */
    AppInstallCardConfig(JSONObject config) {
        this.config = config;
    }

    /**
     * Reads "layout" directly from the section without a stage sub-object, so unlike the stage
     * getters it wraps no lookup in a try block.
     */
    public Maybe<String> getCardAppInstallLayout() {
        return JSONReadHelper.readString(this.config, "layout");
    }

    // prompt

    public Maybe<String> getPromptTitle() {
        // getJSONObject throws JSONException when "prompt" is absent or is not an object. That
        // case becomes an empty Maybe, so callers see a missing stage the same way as a missing
        // key.
        try {
            return JSONReadHelper.readString(this.config.getJSONObject("prompt"), "title");
        } catch (JSONException e) {
            return Maybe.ofNothing();
        }
    }

    public Maybe<String> getPromptSubtitle() {
        try {
            // The key is "subTitle" with a capital T, and JSON keys are case-sensitive, so a
            // "subtitle" entry in the config would not be found.
            return JSONReadHelper.readString(this.config.getJSONObject("prompt"), "subTitle");
        } catch (JSONException e) {
            return Maybe.ofNothing();
        }
    }

    public Maybe<String> getPromptConfirmActionLabel() {
        try {
            return JSONReadHelper.readString(this.config.getJSONObject("prompt"), "confirmActionLabel");
        } catch (JSONException e) {
            return Maybe.ofNothing();
        }
    }

    // launchAppStore

    public Maybe<String> getLaunchAppStoreTitle() {
        try {
            // The launchAppStore stage supplies only a title.
            return JSONReadHelper.readString(this.config.getJSONObject("launchAppStore"), "title");
        } catch (JSONException e) {
            return Maybe.ofNothing();
        }
    }

    // confirmation

    public Maybe<String> getConfirmationTitle() {
        try {
            // The confirmation stage holds two strings, "title" and "keypadTitle". Each getter
            // fetches the stage object again on its own call.
            return JSONReadHelper.readString(this.config.getJSONObject("confirmation"), "title");
        } catch (JSONException e) {
            return Maybe.ofNothing();
        }
    }

    public Maybe<String> getConfirmationKeypadTitle() {
        try {
            return JSONReadHelper.readString(this.config.getJSONObject("confirmation"), "keypadTitle");
        } catch (JSONException e) {
            return Maybe.ofNothing();
        }
    }

    // waiting

    public Maybe<String> getWaitingTitle() {
        try {
            // All three waiting-stage getters look up the "waiting" object again on each call, and
            // nothing is cached between them.
            return JSONReadHelper.readString(this.config.getJSONObject("waiting"), "title");
        } catch (JSONException e) {
            return Maybe.ofNothing();
        }
    }

    public Maybe<String> getInstallNotStartedText() {
        try {
            return JSONReadHelper.readString(this.config.getJSONObject("waiting"), "installNotStartedText");
        } catch (JSONException e) {
            return Maybe.ofNothing();
        }
    }

    public Maybe<String> getRetryActionLabel() {
        try {
            return JSONReadHelper.readString(this.config.getJSONObject("waiting"), "retryActionLabel");
        } catch (JSONException e) {
            return Maybe.ofNothing();
        }
    }

    // success

    public Maybe<String> getSuccessTitle() {
        try {
            // A missing "success" object yields Maybe.ofNothing() through the same JSONException
            // path as the other stages.
            return JSONReadHelper.readString(this.config.getJSONObject("success"), "title");
        } catch (JSONException e) {
            return Maybe.ofNothing();
        }
    }

    // failure

    public Maybe<String> getFailureTitle() {
        try {
            return JSONReadHelper.readString(this.config.getJSONObject("failure"), "title");
        } catch (JSONException e) {
            return Maybe.ofNothing();
        }
    }

    public Maybe<String> getFailureSubTitle() {
        try {
            // Failure uses "subTitle", matching the prompt stage's spelling.
            return JSONReadHelper.readString(this.config.getJSONObject("failure"), "subTitle");
        } catch (JSONException e) {
            return Maybe.ofNothing();
        }
    }

    public Maybe<String> getFailureConfirmActionLabel() {
        try {
            return JSONReadHelper.readString(this.config.getJSONObject("failure"), "confirmActionLabel");
        } catch (JSONException e) {
            return Maybe.ofNothing();
        }
    }


}
