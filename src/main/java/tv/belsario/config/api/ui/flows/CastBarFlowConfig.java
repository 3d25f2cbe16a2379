/*
 * Reads cast bar settings from one JSON object: a top-level boolean read directly, and a visible
 * flag for each of five states (noDeviceAvailable, notConnected, connected, connecting, playing)
 * nested under a "state" object. Every state getter repeats the same two-level lookup, first
 * "state", then the state's own key, then "visible", so a new state is added by copying that
 * pattern with a new key.
 */
package tv.belsario.config.api.ui.flows;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.config.controller.JSONReadHelper;
import tv.belsario.utils.Maybe;

public class CastBarFlowConfig {
    private final JSONObject config;

    CastBarFlowConfig(JSONObject config) {
        this.config = config;
    }

    /*
     * Getters
     */

    public Maybe<Boolean> getShowOnlyNonChromeCastDevices() {
        return JSONReadHelper.readBoolean(config, "showOnlyNonChromeCastDevices");
    }

    /**
     * Each state getter calls getJSONObject on "state" directly, which in org.json throws
     * JSONException when that key is absent or not an object; the catch turns that into
     * Maybe.ofNothing() instead of letting the exception reach the caller.
     */
    public Maybe<Boolean> getNoDeviceAvailableStateVisibility() {
        try {
            // If "state" exists but lacks this state's key, getValueOrDefault is handed an empty
            // JSONObject, so the "visible" lookup then runs against an empty object rather than a
            // null one.
            JSONObject stateObject = JSONReadHelper.readJSONObject(this.config.getJSONObject("state"), "noDeviceAvailable").getValueOrDefault(new JSONObject());
            return JSONReadHelper.readBoolean(stateObject, "visible");
        } catch (JSONException e) {
            return Maybe.ofNothing();
        }
    }

    public Maybe<Boolean> getNotConnectedStateVisibility() {
        try {
            JSONObject stateObject = JSONReadHelper.readJSONObject(this.config.getJSONObject("state"), "notConnected").getValueOrDefault(new JSONObject());
            return JSONReadHelper.readBoolean(stateObject, "visible");
        } catch (JSONException e) {
            return Maybe.ofNothing();
        }
    }


    public Maybe<Boolean> getConnectedStateVisibility() {
        try {
            JSONObject stateObject = JSONReadHelper.readJSONObject(this.config.getJSONObject("state"), "connected").getValueOrDefault(new JSONObject());
            return JSONReadHelper.readBoolean(stateObject, "visible");
        } catch (JSONException e) {
            return Maybe.ofNothing();
        }
    }


    public Maybe<Boolean> getConnectingStateVisibility() {
        try {
            JSONObject stateObject = JSONReadHelper.readJSONObject(this.config.getJSONObject("state"), "connecting").getValueOrDefault(new JSONObject());
            return JSONReadHelper.readBoolean(stateObject, "visible");
        } catch (JSONException e) {
            return Maybe.ofNothing();
        }
    }


    public Maybe<Boolean> getPlayingStateVisibility() {
        try {
            JSONObject stateObject = JSONReadHelper.readJSONObject(this.config.getJSONObject("state"), "playing").getValueOrDefault(new JSONObject());
            return JSONReadHelper.readBoolean(stateObject, "visible");
        } catch (JSONException e) {
            return Maybe.ofNothing();
        }
    }

}
