/*
 * Asks the device to bring the app at appUri to the foreground and reports whether it launched.
 * The request sends setActiveApp with one params object holding the uri and an empty data string.
 * appUri comes from setAppUri on the base class and must be set before action, along with the auth
 * cookie that the default headers require.
 */
package tv.belsario.device.rpc;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.utils.Async.Header;
import tv.belsario.utils.Logger;

public class SetActiveAppCommand extends RpcCommand {
    private final String TAG = "f";


    public SetActiveAppCommand() {

    }

    protected JSONObject createRequestJson() {
        JSONObject request = null;

        try {
            request = super.createRequestJson();

            if (!failed) {
                JSONObject appObj = new JSONObject();
                // String.format turns a null appUri into the text 'null' instead of leaving the
                // key out.
                appObj.put(RpcCommand.KEY_URI, String.format("%s", appUri));
                appObj.put(RpcCommand.KEY_DATA, "");

                JSONArray params = new JSONArray();
                params.put(0, appObj);

                request = wrapRpc(request, RpcCommand.METHOD_SET_ACTIVE_APP, params);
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

            try {

                // Only error code 41401 is singled out. A reply with another error code and no
                // result falls to the last branch and also reports false, while an error value
                // that is empty or not an array throws and ends in fail.
                if (responseJson.has("error") && responseJson.getJSONArray("error").getInt(0) == 41401) {
                    Logger.v(TAG, "onSuccess: Got failed to launch error (41401)");
                    callback.onSuccess(false);
                }
                else if (responseJson.has("result")) {
                    Logger.v(TAG, "onSuccess: app launch SUCCESS!");
                    callback.onSuccess(true);
                }
                else {
                    Logger.v(TAG, "onSuccess: unknown error!");
                    callback.onSuccess(false);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                fail(e);
            }
        }

    }

    @Override
    public void handleFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

        super.handleFailure(statusCode, headers, errorResponse, e);

        if (!failed) {
            // Every transport failure reaches fail, because the base handler never sets failed.
            fail(e);
        }
    }

}
