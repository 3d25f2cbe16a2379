/*
 * Sends the same actRegister request as pairing, but without a pairing code, to obtain the auth
 * cookie for this client. buildHeaders sends only the JSON content type, so no earlier cookie is
 * needed. A 200 reply must carry a Set-Cookie header, whose auth part is stored with setAuthCookie
 * before true is reported; unlike PairingCommand, a missing header fails. A 401 reply whose body
 * has this request's id and error code 401 reports false. Every other outcome goes through fail.
 */
package tv.belsario.device.rpc;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.utils.Async.Header;
import tv.belsario.utils.Logger;

public class RegisterClientCommand extends RpcCommand {
    private final String TAG = "b";

    /**
     * Builds params as [clientInfo, [wolEntry]], with the access level set to private and WOL set
     * to no.
     */
    protected JSONObject createRequestJson() {
        JSONObject request = null;
        try {
            request = super.createRequestJson();
            if (!failed) {
                JSONObject clientInfo = new JSONObject();
                clientInfo.put(RpcCommand.KEY_CLIENT_ID, RpcCommand.REMOTE_CLIENT_ID);
                clientInfo.put(RpcCommand.KEY_NICKNAME, RpcCommand.REMOTE_NICKNAME);
                clientInfo.put(RpcCommand.KEY_LEVEL, "private");

                JSONObject wolObj = new JSONObject();
                wolObj.put(RpcCommand.KEY_FUNCTION, "WOL");
                wolObj.put(RpcCommand.KEY_VALUE, "no");
                JSONArray wolParams = new JSONArray();
                wolParams.put(0, wolObj);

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

        super.handleSuccess(statusCode, headers, response);

        if (!failed) {

            Header hdr = null;

            //Find auth cookie here and set in self!
            if (headers != null) {
                for (Header h : headers) {
                    Logger.v(TAG, "header name=" + h.getName() + " value=" + h.getValue());

                    // Only the first Set-Cookie header is used, and its name is matched ignoring
                    // case.
                    if (h.getName().equalsIgnoreCase("Set-Cookie")) {
                        hdr = h;
                        break;
                    }

                }

                // With no Set-Cookie header, or a null headers array, the registration fails.
                if (hdr != null) {
                    //Retrieve the authentication cookie!
                    setAuthCookie(extractCookie(hdr.getValue()));
                    // authCookie can be null here when no part of the cookie began with auth; true
                    // is reported either way.
                    Logger.v(TAG, "onSuccess: found AuthCookie =" + authCookie);
                    callback.onSuccess(true);
                } else {
                    fail(new Exception("No Set-Cookie header"));
                }

            } else {
                fail(new Exception("No headers"));
            }
        }

    }

    public void handleFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

        super.handleFailure(statusCode, headers, errorResponse, e);

        if (!failed) {

            // Any other failure status, or a 401 with no body, fails with the status in the
            // message, for example 'Registration request failed with status 404'.
            if (statusCode == 401 && errorBody != null) {

                //Check if we received an error
                try {
                    JSONObject errorJson = new JSONObject(errorBody);
                    Logger.v(TAG, "Error =" + errorBody);
                    // The error body's id must equal this command's requestId, the same rule the
                    // base class applies to success replies.
                    if (requestId != errorJson.getInt("id")) {
                        Logger.v(TAG, "Not our transaction ID!");
                        // A wrong id or an unexpected error code calls fail and returns.
                        fail(new Exception("Wrong ID"));
                        return;
                    } else {
                        Logger.v(TAG, "Found my transaction ID!");
                    }

                    // For request 8, the body {"id":8,"error":[401]} reaches the onSuccess(false)
                    // below, while {"id":8,"error":[500]} fails with 'Unkown Error Code 500'.
                    JSONArray errorCodes = errorJson.getJSONArray("error");
                    int errorCode = errorCodes.getInt(0);
                    if (401 != errorCode) {
                        Logger.v(TAG, "Didn't find error code 401 but got error=" + errorCode);
                        final String ERROR_UNKNOWN_ERROR = "Unkown Error Code " + errorCode;
                        fail(new Exception(ERROR_UNKNOWN_ERROR));
                        return;
                    } else {
                        Logger.v(TAG, "Found error code 401!");
                    }

                    callback.onSuccess(false);
                } catch (JSONException e1) {
                    // Reached for a body that is not JSON, or one that lacks the id or error keys.
                    fail(e1);
                }

            } else {
                fail(new Exception("Registration request failed with status " + statusCode));
            }
        }
    }

    /**
     * Overrides the cookie-based default, so registration can run before any cookie is known.
     */
    protected HashMap<String, String> buildHeaders() {

        return buildJsonHeaders();

    }


}
