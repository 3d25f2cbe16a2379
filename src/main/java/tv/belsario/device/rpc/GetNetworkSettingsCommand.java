/*
 * Asks the device for its system information and keeps the MAC address from the reply, reporting
 * true through the callback when one was found. createRequestJson sends the getSystemInformation
 * method with a one-element params array holding an empty object. handleSuccess reads the first
 * object of the result array, and getMacAddress returns what it stored. Transport failures and
 * JSON errors are reported through fail, and the default cookie headers mean an auth cookie must
 * be set before the command runs.
 */
package tv.belsario.device.rpc;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.utils.Async.Header;
import tv.belsario.utils.Logger;

public class GetNetworkSettingsCommand extends RpcCommand {
    private final String TAG = "e";

    /**
     * Stays null until a reply with a macAddr field arrives; a later reply without one leaves any
     * earlier value in place.
     */
    private String macAddress = null;


    protected JSONObject createRequestJson() {
        JSONObject request = null;

        try {
            request = super.createRequestJson();

            if (!failed) {

                JSONObject netObj = new JSONObject();

                JSONArray params = new JSONArray();
                params.put(0, netObj);

                request = wrapRpc(request, RpcCommand.METHOD_GET_SYSTEM_INFORMATION, params);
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

                // An error key in a reply whose id matched is a normal negative result, so the
                // callback gets onSuccess(false) rather than onFailure.
                if (responseJson.has("error")) {
                    Logger.v(TAG, "onSuccess: Got error");
                    callback.onSuccess(false);
                    return;
                } else if (responseJson.has("result")) {

                    JSONArray result = responseJson.getJSONArray("result");
                    if (result != null) {
                        JSONObject jsonObj = result.getJSONObject(0);
                        if (jsonObj != null && jsonObj.has("macAddr")) {
                            macAddress = jsonObj.getString("macAddr");
                            Logger.v(TAG, "onSuccess: getNetworkSettings SUCCESS!");
                            callback.onSuccess(true);
                            return;
                        }
                    }

                }
                // Reached when there is no result key or when its first object has no macAddr;
                // both cases report false.
                Logger.v(TAG, "onSuccess: unknown error!");
                callback.onSuccess(false);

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
            // The base handler only stores the error body and never sets failed, so every
            // transport failure reaches fail here.
            fail(e);
        }
    }

    public String getMacAddress() {
        return macAddress;
    }
}
