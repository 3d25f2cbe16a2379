/*
 * Sends one JSON-RPC style request over HTTP POST and reports the outcome as a Boolean through the
 * callback given to action. action stores the callback, clears failed, then calls buildHeaders and
 * createRequestJson, and stops if either one set failed; otherwise it posts the JSON and routes
 * the response to handleSuccess or handleFailure. Subclasses add a method and params through
 * wrapRpc and override the handlers, calling the base handler first and then checking failed,
 * since the base methods parse the body, check the id and store responseJson or errorBody. setUrl,
 * and for the cookie-based commands setAuthCookie, must be called before action.
 */
package tv.belsario.device.rpc;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.utils.Async.AsyncHttp;
import tv.belsario.utils.Async.AsyncHttpResponseHandler;
import tv.belsario.utils.Async.Header;
import tv.belsario.utils.Command;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class RpcCommand extends Command<Boolean> {
    private final String TAG = "g";

    //Next request id to hand out
    static int requestCounter = 1;

    //RPC Constants
    static final String REMOTE_CLIENT_ID = "Example Remote";
    static final String REMOTE_NICKNAME = "Example Remote";
    static final String KEY_CLIENT_ID = "clientid";
    static final String KEY_NICKNAME = "nickname";
    static final String KEY_FUNCTION = "function";
    static final String KEY_VALUE = "value";
    static final String KEY_LEVEL = "level";
    static final String KEY_METHOD = "method";
    static final String KEY_PARAMS = "params";
    static final String KEY_COOKIE = "cookie";
    static final String KEY_ID = "id";
    static final String KEY_VERSION = "version";
    static final String KEY_URI = "uri";
    static final String KEY_DATA = "data";
    static final String CONTENT_TYPE_JSON = "application/json";

    static final String METHOD_ACT_REGISTER = "actRegister";
    static final String METHOD_SET_ACTIVE_APP = "setActiveApp";
    static final String METHOD_GET_SYSTEM_INFORMATION = "getSystemInformation";
    static final String METHOD_GET_NETWORK_SETTINGS = "getNetworkSettings";
    static final String METHOD_SET_WOL_MODE = "setWolMode";
    static final String METHOD_GET_WOL_MODE = "getWolMode";
    static final String METHOD_TERMINATE_APPS = "terminateApps";
    static final String METHOD_GET_PLAYING_CONTENT_INFO = "getPlayingContentInfo";

    //Our arguments
    String url;
    ICommandCallback<Boolean> callback;
    String authCookie;
    /**
     * Set only by fail and cleared at the start of action; the handlers check it so that no
     * onSuccess follows a failure that was already reported.
     */
    boolean failed;
    /**
     * Sent as the id field and compared with the id in success replies and in 401 error bodies to
     * match them to this request.
     */
    int requestId;
    String appUri;
    /**
     * Parsed in handleSuccess; subclasses read it only while failed is still false, which means
     * the id has matched.
     */
    JSONObject responseJson;
    String responseBody;
    /**
     * Raw failure body as text, or null when the failure carried no bytes; PairingCommand and
     * RegisterClientCommand parse it on status 401.
     */
    String errorBody;

    //Errors
    final static String ERROR_NULL_AUTH_COOKIE = "Null auth cookie";
    final static String ERROR_UNEXPECTED_SUCCESS_CODE = "Unexpected success code";
    final static String ERROR_APP_NOT_FOUND = "App does not exist!";


    public RpcCommand() {
        // The id is taken once, at construction, so running the same object again sends the same
        // id.
        requestId = requestCounter++;
    }

    /**
     * The base request holds only the id; the method returns null and marks the command failed if
     * the put throws.
     */
    protected JSONObject createRequestJson() {
        JSONObject request = new JSONObject();
        try {
            request.put("id", requestId);
        } catch (JSONException e) {
            Logger.w(TAG, "JSONException = " + e.toString());
            fail(e);
            return null;
        }
        return request;
    }


    /**
     * Adds method, params and version 1.0 to rpc in place and returns the same object. A null
     * method becomes an empty string and null params become an empty array, so the request always
     * carries both keys.
     */
    protected JSONObject wrapRpc(JSONObject rpc, String method, JSONArray params) {
        try {
            if (method == null)
                method = "";
            if (params == null)
                params = new JSONArray();
            rpc.put(KEY_METHOD, method);
            rpc.put(KEY_PARAMS, params);
            rpc.put(KEY_VERSION, "1.0");

        } catch (JSONException e) {
            e.printStackTrace();
            fail(e);
        }
        return rpc;
    }

    public RpcCommand setAuthCookie(String authCookie) {
        this.authCookie = authCookie;
        return this;
    }

    public void handleSuccess(int statusCode, Header[] headers, byte[] response) {

        //Try and extract response - it may be null!
        responseBody = null;
        if (response != null) {

            responseBody = new String(response);
            Logger.v(TAG, "onSuccess: response = " + responseBody);
        }

        Logger.v(TAG, "onSuccess: status code = " + statusCode);
        for (Header h : headers) {
            Logger.v(TAG, "onSuccess: header name=" + h.getName() + " value=" + h.getValue());

        }

        // Only status 200 with a body counts as a reply. A 200 with no body fails with 'Unexpected
        // success code : 200', and any other status, such as 204, fails the same way with its own
        // number.
        if (statusCode == 200 && responseBody != null) {
            try {

                //Convert response to JSON
                responseJson = new JSONObject(responseBody);

                //Check if we have the ID in the JSON object
                if (!responseJson.has("id")) {
                    Logger.v(TAG, "Did not find ID key in response!");
                    fail(new Exception("No ID"));
                    return;
                };

                //Check if we have the expected ID
                if (requestId != responseJson.getInt("id")) {
                    Logger.v(TAG, "Did not find correct ID value in response!");
                    fail(new Exception("Wrong ID"));
                    return;
                };



            } catch (JSONException e) {
                fail(e);
                return;
            }

        } else {

            fail(new Exception(String.format("%s : %d", ERROR_UNEXPECTED_SUCCESS_CODE, statusCode)));
        }
    }

    /**
     * Only logs and stores errorBody and never calls fail, which leaves the outcome to each
     * subclass's own handler.
     */
    public void handleFailure(int statusCode, Header[] headers, byte[] errorResponse,
                              java.lang.Throwable e) {

        Logger.v(TAG, "onFailure: status code = " + statusCode);
        if (headers != null) {
            for (Header h : headers) {
                Logger.v(TAG, "onFailure: header name=" + h.getName() + " value=" + h.getValue());

            }
        }

        errorBody = null;
        if (errorResponse != null) {
            errorBody = new String(errorResponse);
            Logger.v(TAG, "onFailure: error = " + errorBody);
        }
    }

    /**
     * Every failure goes to the callback as COMMAND_FAILED with the throwable's message, or a fixed
     * one when an error reply comes without a throwable; the failed flag is set before the
     * callback runs.
     */
    void fail(java.lang.Throwable e) {
        failed = true;
        if (callback != null) {
            callback.onFailure(BelsarioError.newError("COMMAND_FAILED",
                    (e != null) ? e.getLocalizedMessage() : "Unknown RPC error"));
        }
    }

    @Override
    protected void action(ICommandCallback<Boolean> callback) {

        //Set the callback we will use
        this.callback = callback;
        // Reset on each run; buildHeaders and createRequestJson report problems only through this
        // flag, so it is checked after each of them.
        failed = false;

        //Build the request headers
        HashMap<String, String> headers = buildHeaders();
        // buildAuthHeaders fails when no cookie was set, so no request is sent without one.
        if (failed) {
            return;
        }

        //Prepare the JSON that we are about to send
        final JSONObject prop = createRequestJson();
        if (failed) {
            return;
        }

        Logger.v(TAG, "Action: sending message ="+prop.toString());
        // Both outcomes go through the overridable handlers, so each subclass decides what the
        // callback receives.
        AsyncHttp.getInstance().postJSON(url, headers, prop, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, java.lang.Throwable e) {
                RpcCommand.this.handleFailure(statusCode, headers, errorResponse, e);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                RpcCommand.this.handleSuccess(statusCode, headers, response);
            }

        });

    }

    /**
     * The default sends the stored cookie; subclasses that must run before a cookie exists
     * override this method.
     */
    protected HashMap<String, String> buildHeaders() {

        return buildAuthHeaders();

    }

    public RpcCommand setAppUri(String uri) {
        this.appUri = uri;
        return this;
    }

    public RpcCommand setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * Splits a Set-Cookie value on ';' and returns the first part that starts with 'auth',
     * including its value, or null if no part does; for example 'auth=abc; Path=/' gives
     * 'auth=abc'. Parts after the first keep their leading space, so an auth part in a later
     * position does not match.
     */
    protected String extractCookie(String cookie) {

        final String COOKIE_PREFIX = "auth";

        String[] parts = cookie.split(";");

        String fullCookie = null;

        for (String p : parts) {
            if (p.startsWith(COOKIE_PREFIX)) {
                fullCookie = p;
                break;
            }

        }
        if (fullCookie != null) {
            Logger.v(TAG, "Cookie = " + fullCookie);
        }

        return fullCookie;
    }


    /**
     * Add the auth cookie and JSON content-type to the outgoing headers
     *
     * @return headers HashMap<String, String> with the headers that we will send
     */
    protected HashMap<String, String> buildAuthHeaders() {
        if (authCookie == null) {
            Logger.v(TAG, "No cookie to set in header!");
            fail(new Exception(ERROR_NULL_AUTH_COOKIE));
            return null;
        }

        HashMap<String, String> headers = buildJsonHeaders();
        // The cookie is sent under the header name 'cookie', in lower case.
        headers.put(KEY_COOKIE, authCookie);

        return headers;
    }

    protected HashMap<String, String> buildJsonHeaders() {
        HashMap<String,String> headers = new HashMap<>();
        headers.put("Content-Type", CONTENT_TYPE_JSON);
        return headers;
    }

}
