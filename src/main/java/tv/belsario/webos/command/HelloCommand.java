/*
 * Performs the opening hello exchange with a webOS TV and hands the TV's whole reply JSON to the
 * callback. buildRequest marks the base request as type "hello". handleResponse accepts a reply
 * only when its type is "hello" and its payload carries a non-empty deviceOSVersion. A base-class
 * FAILURE is reported as WEB_SOCKET_ERROR with the reply's error text, and any other reply is
 * logged and ignored.
 */
package tv.belsario.webos.command;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.app.websocket.WsCommand.Result;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class HelloCommand extends BaseCommand<JSONObject> {

    public HelloCommand(ICommandCallback<JSONObject> callback) {
        super(callback);
    }

    private String getType(JSONObject json) {
        // optString returns an empty string instead of throwing when type is absent, so the
        // isEmpty check in handleResponse also covers a missing key.
        return json.optString("type");
    }

    private String getDeviceOsVersion(JSONObject json) {
        // A missing or non-object payload gives "", which makes the reply fail the acceptance test
        // in handleResponse.
        JSONObject payload = json.optJSONObject("payload");
        if (payload != null) {
            return payload.optString("deviceOSVersion");
        }
        return "";
    }

    // Post a hello message on the LG channel
    @Override
    public JSONObject buildRequest() {
        JSONObject request = super.buildRequest();

        try {
            request.put("type", "hello");
        } catch (JSONException e) {
            // A JSON error is only logged; the request is still returned and never null.
            Logger.e(TAG, e.getLocalizedMessage());
        }

        Logger.v(TAG, "LG Hello request = " + request);

        return request;
    }

    @Override
    public Result handleResponse(JSONObject jsonResponse) {
        // Uses the base class's three-argument check with flags true and false, as SetPinCommand
        // does; what the flags mean is decided by the base class.
        Result ret = super.handleResponse(true, false, jsonResponse);
        if (ret == Result.IGNORE) {
            // Nothing to do
            return ret;
        } else if (ret == Result.FAILURE) {
            // Handle LG error
            Logger.v(TAG, "Got unknown error during get device info");
            // optString gives "" when the reply has no error field, so in that case the error's
            // detail text is empty.
            fail(BelsarioError.newError("WEB_SOCKET_ERROR", jsonResponse.optString("error")));
            return Result.FAILURE;
        } else {
            String typeResponse = getType(jsonResponse);
            String deviceOsVersionResponse = getDeviceOsVersion(jsonResponse);
            // Example: {"type":"hello","payload":{"deviceOSVersion":"x"}} completes with the whole
            // object, while the same message with no deviceOSVersion, or with type "response",
            // falls through to IGNORE.
            if (!TextUtils.isEmpty(typeResponse) && !TextUtils.isEmpty(deviceOsVersionResponse) && typeResponse.equalsIgnoreCase("hello")) {
                complete(true, jsonResponse);
                return Result.SUCCESS;
            }
            Logger.w(TAG, "Unexpected case for response=" + jsonResponse);
            return Result.IGNORE;
        }
    }
}
