/*
 * Reads the cast bar's text and display flags from the "castBar" section, which has one sub-object
 * per connection state: "noDeviceAvailable", "notConnected", "connected", "connecting" and
 * "playing". Most getters fetch the state object with getJSONObject and read one key through
 * JSONReadHelper. A missing or non-object state becomes an empty Maybe. The "notConnected" state
 * holds a further level, "singleDevice" or "multipleDevice", which is read with an empty object as
 * fallback. The "playing" state also carries two boolean flags and a string for the live-content
 * play button.
 */
package tv.belsario.config.api.ui.cards;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.config.controller.JSONReadHelper;
import tv.belsario.utils.Maybe;

/**
 * CastBarCardConfig contains UI text as well as display options
 * for the CastBar in various states.
 */
public class CastBarCardConfig {

    /**
     * Section object stored by reference. Every getter reaches it through getJSONObject, so a null
     * here throws NullPointerException, which the handlers do not catch.
     */
    private final JSONObject config;

    CastBarCardConfig(JSONObject config) {
        this.config = config;
    }

    // noDeviceAvailable

    public Maybe<String> getNoDeviceAvailableTitle() {
        try {
            return JSONReadHelper.readString(this.config.getJSONObject("noDeviceAvailable"), "title");
        } catch (JSONException e) {
            return Maybe.ofNothing();
        }
    }

    public Maybe<String> getNoDeviceAvailableSubTitle() {
        try {
            // Every subtitle key in this class is lower-case "subtitle", unlike the "subTitle"
            // used by several other card sections. Keys are case-sensitive.
            return JSONReadHelper.readString(this.config.getJSONObject("noDeviceAvailable"), "subtitle");
        } catch (JSONException e) {
            return Maybe.ofNothing();
        }
    }

    // notConnected

    public Maybe<String> getNotConnectedSingleDeviceTitle() {
        try {
            // Two levels deep. getJSONObject throws if "notConnected" is missing, and that gives
            // an empty Maybe. A missing "singleDevice" inside it is replaced by new JSONObject(),
            // so readString then looks up "title" in an object with no keys. Example:
            // {"notConnected":{}} reaches readString with {}.
            return JSONReadHelper.readString(JSONReadHelper.readJSONObject(this.config.getJSONObject("notConnected"), "singleDevice").getValueOrDefault(new JSONObject()), "title");
        } catch (JSONException e) {
            return Maybe.ofNothing();
        }
    }

    public Maybe<String> getNotConnectedSingleDeviceSubTitle() {
        try {
            return JSONReadHelper.readString(JSONReadHelper.readJSONObject(this.config.getJSONObject("notConnected"), "singleDevice").getValueOrDefault(new JSONObject()), "subtitle");
        } catch (JSONException e) {
            return Maybe.ofNothing();
        }
    }
    public Maybe<String> getNotConnectedMultipleDeviceTitle() {
        try {
            // Same two-step lookup as the single-device getters, with "multipleDevice" as the
            // inner key and a fresh empty object as its default.
            return JSONReadHelper.readString(JSONReadHelper.readJSONObject(this.config.getJSONObject("notConnected"), "multipleDevice").getValueOrDefault(new JSONObject()), "title");
        } catch (JSONException e) {
            return Maybe.ofNothing();
        }
    }

    public Maybe<String> getNotConnectedMultipleDeviceSubTitle() {
        try {
            return JSONReadHelper.readString(JSONReadHelper.readJSONObject(this.config.getJSONObject("notConnected"), "multipleDevice").getValueOrDefault(new JSONObject()), "subtitle");
        } catch (JSONException e) {
            return Maybe.ofNothing();
        }
    }

    // connected

    public Maybe<String> getConnectedTitle() {
        try {
            // The "connected" and "connecting" states each carry a title and a lower-case
            // "subtitle", read the same way as the other state getters.
            return JSONReadHelper.readString(this.config.getJSONObject("connected"), "title");
        } catch (JSONException e) {
            return Maybe.ofNothing();
        }
    }

    public Maybe<String> getConnectedSubTitle() {
        try {
            return JSONReadHelper.readString(this.config.getJSONObject("connected"), "subtitle");
        } catch (JSONException e) {
            return Maybe.ofNothing();
        }
    }

    // connecting

    public Maybe<String> getConnectingTitle() {
        try {
            return JSONReadHelper.readString(this.config.getJSONObject("connecting"), "title");
        } catch (JSONException e) {
            return Maybe.ofNothing();
        }
    }

    public Maybe<String> getConnectingSubTitle() {
        try {
            return JSONReadHelper.readString(this.config.getJSONObject("connecting"), "subtitle");
        } catch (JSONException e) {
            return Maybe.ofNothing();
        }
    }

    // playing

    public Maybe<String> getPlayingTitle() {
        try {
            return JSONReadHelper.readString(this.config.getJSONObject("playing"), "title");
        } catch (JSONException e) {
            return Maybe.ofNothing();
        }
    }

    public Maybe<String> getPlayingSubTitle() {
        try {
            return JSONReadHelper.readString(this.config.getJSONObject("playing"), "subtitle");
        } catch (JSONException e) {
            return Maybe.ofNothing();
        }
    }

    public Maybe<Boolean> disablePlayPauseButtonForLiveContent() {
        try {
            // Read as a Maybe<Boolean> through readBoolean, so the caller decides the default when
            // the flag is not given. The method has no get prefix, unlike the string getters.
            return JSONReadHelper.readBoolean(this.config.getJSONObject("playing"), "disablePlayPauseButtonForLiveContent");
        } catch (JSONException e) {
            return Maybe.ofNothing();
        }
    }

    public Maybe<Boolean> showProgressBarAtTop() {
        try {
            // Shares its key name with MiniCastControllerCardConfig.showProgressBarAtTop, but this
            // one is read from the "playing" state of the cast bar section, so the two are
            // configured independently.
            return JSONReadHelper.readBoolean(this.config.getJSONObject("playing"), "showProgressBarAtTop");
        } catch (JSONException e) {
            return Maybe.ofNothing();
        }
    }

    public Maybe<String> getPlayActionButtonTypeForLiveContent() {
        try {
            // Returns the raw string; no set of allowed values is checked here.
            return JSONReadHelper.readString(this.config.getJSONObject("playing"), "playActionButtonTypeForLiveContent");
        } catch (JSONException e) {
            return Maybe.ofNothing();
        }
    }
}
