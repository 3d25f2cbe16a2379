/*
 * Turns on wake-on-LAN on the device by sending setWolMode with a single params object {"enabled":
 * true}, using the auth cookie headers from the base class. The callback gets true when the reply
 * carries a result and false when it carries an error or neither. Transport failures go through
 * fail.
 */
package tv.belsario.device.rpc;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.utils.Async.Header;
import tv.belsario.utils.Logger;

public class SetWolModeCommand extends RpcCommand {
    private final String TAG = "d";

    public SetWolModeCommand() {

    }

    protected JSONObject createRequestJson() {
        JSONObject request = null;

        try {
            request = super.createRequestJson();

            if (!failed) {
                JSONObject wolModeObj = new JSONObject();
                // Always sends true; the class offers no way to turn the mode off.
                wolModeObj.put("enabled", true);

                JSONArray params = new JSONArray();
                params.put(0, wolModeObj);

                request = wrapRpc(request, RpcCommand.METHOD_SET_WOL_MODE, params);
            }
        } catch (JSONException e) {
            Logger.w(TAG, "JSONException = " + e.toString());
            fail(e);
            return null;
        }
        return request;
    }

    @Override
    public void handleSuccess(int statusCode, Header[] headers, byte[] response) {

        super.handleSuccess(statusCode, headers, response);

        if (!failed) {
            // error is checked first, so a reply holding both error and result reports false. No
            // JSON parsing happens here, so this method cannot throw JSONException.
            if (responseJson.has("error")) {
                Logger.v(TAG, "onSuccess: Got error");
                callback.onSuccess(false);
            }
            else if (responseJson.has("result")) {
                callback.onSuccess(true);
            }
            else {
                Logger.v(TAG, "onSuccess: unknown error!");
                callback.onSuccess(false);
            }

        }

    }

    @Override
    public void handleFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

        super.handleFailure(statusCode, headers, errorResponse, e);

        if (!failed) {
            fail(e);
        }
    }
}
