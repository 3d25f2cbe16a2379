/*
 * Registers this client with the device using a pairing code and captures the auth cookie the
 * device returns. The code is sent as HTTP Basic auth through buildHeaders, while
 * createRequestJson sends actRegister with client info and a WOL entry set to no. On a 200 reply
 * with a Set-Cookie header, the auth part of that cookie is stored with setAuthCookie and true is
 * reported. A 401 reply whose body carries this request's id and error code 401 reports false
 * instead of failing. Every other outcome goes through fail.
 */
package tv.belsario.device.rpc;

import android.util.Base64;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.utils.Async.Header;
import tv.belsario.utils.Logger;

public class PairingCommand extends RpcCommand {
    private final String TAG = "c";

    /**
     * Used only by buildHeaders, as the password half of the Basic credentials.
     */
    private String pairingCode;

    public PairingCommand(String pairingCode) {
        this.pairingCode = pairingCode;
    }

    protected JSONObject createRequestJson() {
        JSONObject request = null;
        try {
            request = super.createRequestJson();

            if (!failed) {
                JSONObject clientInfo = new JSONObject();
                clientInfo.put(RpcCommand.KEY_CLIENT_ID, RpcCommand.REMOTE_CLIENT_ID);
                clientInfo.put(RpcCommand.KEY_NICKNAME, RpcCommand.REMOTE_NICKNAME);
                clientInfo.put(RpcCommand.KEY_LEVEL, "private");

                JSONArray wolParams = new JSONArray();
                JSONObject wolObj = new JSONObject();
                wolObj.put(RpcCommand.KEY_FUNCTION, "WOL");
                wolObj.put(RpcCommand.KEY_VALUE, "no");
                wolParams.put(0, wolObj);

                // The params are [clientInfo, [wolEntry]]: a two-element array whose second
                // element is itself an array holding one function/value object.
                JSONArray params = new JSONArray();
                params.put(0, clientInfo);
                params.put(1, wolParams);

                request = wrapRpc(request, RpcCommand.METHOD_ACT_REGISTER, params);
            }
        } catch (JSONException e) {
            Logger.w(TAG, "JSONException = " + e.toString());
            fail(e);
            return null;
        }
        return request;
    }

    public void handleSuccess(int statusCode, Header[] headers, byte[] response) {
        Logger.v(TAG, "Got success response");
        super.handleSuccess(statusCode, headers, response);

        if (!failed) {

            Header hdr = null;

            //Find auth cookie here and set in self!
            if (headers != null) {
                for (Header h : headers) {
                    Logger.v(TAG, "header name=" + h.getName() + " value=" + h.getValue());

                    // Header names are compared ignoring case, and only the first Set-Cookie
                    // header is used.
                    if (h.getName().equalsIgnoreCase("Set-Cookie")) {
                        hdr = h;
                        break;
                    }

                }

                // extractCookie returns null when no part of the cookie starts with auth, and the
                // callback still gets true in that case. A reply without any Set-Cookie header
                // reports false.
                if (hdr != null) {
                    //Retrieve the authentication cookie!
                    setAuthCookie(extractCookie(hdr.getValue()));
                    Logger.v(TAG, "onSuccess: found AuthCookie =" + authCookie);
                    callback.onSuccess(true);
                } else {
                    //We don't have a cookie, nothing to do!
                    callback.onSuccess(false);
                }

            }
        }
    }

    public void handleFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

        super.handleFailure(statusCode, headers, errorResponse, e);

        if (!failed) {

            // Only a 401 with a body is read as an answer to the pairing. Any other status, or a
            // 401 without a body, fails with the status in the message, for example 'Pairing
            // request failed with status 500'.
            if (statusCode == 401 && errorBody != null) {

                //Check if we received an error
                try {
                    JSONObject errorJson = new JSONObject(errorBody);
                    Logger.v(TAG, "Error =" + errorBody);
                    // Matches the error reply to this command by its id, the same rule the base
                    // class applies to success replies.
                    if (requestId != errorJson.getInt(RpcCommand.KEY_ID)) {
                        Logger.v(TAG, "Not our transaction ID!");
                        // A wrong id calls fail and returns.
                        fail(new Exception("Wrong ID"));
                        return;
                    } else {
                        Logger.v(TAG, "Found my transaction ID!");
                    }

                    // The first entry of the error array is the code. For request 5, the body
                    // {"id":5,"error":[401]} reports onSuccess(false), while
                    // {"id":5,"error":[403]} fails with 'Unkown Error Code 403'.
                    JSONArray errorCodes = errorJson.getJSONArray("error");
                    int errorCode = errorCodes.getInt(0);
                    if (401 != errorCode) {
                        Logger.v(TAG, "Didn't find error code 401 but got error=" + errorCode);
                        final String ERROR_UNKNOWN_ERROR = "Unkown Error Code " + errorCode;
                        fail(new Exception(ERROR_UNKNOWN_ERROR));
                    } else {
                        Logger.v(TAG, "Found error code 401!");
                        callback.onSuccess(false);
                    }
                } catch (JSONException e1) {
                    // Reached for a body that is not JSON, or one that lacks the id or error keys.
                    fail(e1);
                }

            } else {
                fail(new Exception("Pairing request failed with status " + statusCode));
            }
        }
    }

    /**
     * Replaces the cookie-based default, so pairing can run before any auth cookie exists; no
     * Content-Type header is added here. For a code 1234 the encoded text is ':1234', and NO_WRAP
     * keeps the Base64 output on one line so no newline ends up in the header value.
     */
    protected HashMap<String, String> buildHeaders() {
        //Basic auth with an empty user name and the pairing code as password
        final String base64EncodedData = Base64.encodeToString((":" + pairingCode).getBytes(), Base64.NO_WRAP);

        String authHeaderValue = "Basic " + base64EncodedData;

        Logger.v(TAG, "Built pairing auth header");
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", authHeaderValue);

        return headers;
    }
    
}
