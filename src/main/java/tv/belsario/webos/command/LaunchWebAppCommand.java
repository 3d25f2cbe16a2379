/*
 * Starts a webOS web app by its id through the webapp launch service, optionally with URL
 * parameters, and reports a Boolean result to the callback. The constructor keeps the id and a
 * reference to the parameter map, and buildRequest turns them into a payload. handleResponse
 * completes with true when a reply of type "response" has returnValue "true" and with false for
 * any other returnValue. Replies of other types are ignored, and a base-class IGNORE or FAILURE is
 * passed straight back.
 */
package tv.belsario.webos.command;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.app.websocket.WsCommand.Result;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class LaunchWebAppCommand extends BaseCommand<Boolean> {

    public static final String TAG = "h";

    /**
     * Optional; when null the payload has no urlParams key.
     */
    private HashMap<String, String> urlParams;
    private String webAppId;

    public LaunchWebAppCommand(String webAppId, HashMap<String, String> urlParams, ICommandCallback<Boolean> callback) {
        super(callback);
        this.webAppId = webAppId;
        this.urlParams = urlParams;
    }

    @Override
    public JSONObject buildRequest() {
        JSONObject request = super.buildRequest();
        JSONObject payloadJson = new JSONObject();
        JSONObject urlParamsJson = new JSONObject();

        try {
            request.put("type", "request");
            request.put("uri", "ssap://webapp/launchWebApp");
            // The id goes under webAppId and the extras under urlParams; the payload is attached
            // to the request only after both are filled in.
            payloadJson.put("webAppId", webAppId);

            if ( urlParams != null ) {
                Set<String> keys = urlParams.keySet();
                for (String key : keys) {
                    // Each entry becomes a string field, e.g. {"k":"v"} gives payload
                    // {"webAppId":webAppId,"urlParams":{"k":"v"}}; an empty map still adds an
                    // empty urlParams object.
                    urlParamsJson.put(key, urlParams.get(key));
                }        
                payloadJson.put("urlParams", urlParamsJson);
            }
            
            request.put("payload", payloadJson);
            return request;
        } catch (JSONException e) {
            // A JSON error fails the callback with COMMAND_FAILED and returns null in place of a
            // request.
            fail(BelsarioError.newError("COMMAND_FAILED", e.getLocalizedMessage()));
            return null;
        }
    }

    @Override
    public Result handleResponse(JSONObject jsonResponse) {
        Result ret = super.handleResponse(jsonResponse);
        
        // Only a base-class SUCCESS reaches the payload checks.
        if ( ret == Result.SUCCESS ) {
            try {
                JSONObject payload = jsonResponse.getJSONObject("payload");
                if (jsonResponse.getString("type").equalsIgnoreCase(
                        "response")) {
                    if (payload.getString("returnValue").equalsIgnoreCase(
                            "true")) {
                        Logger.v(TAG,
                                "onWSMessage [Start App] : app = " + webAppId
                                        + " launched successfully");
                        complete(true, true);
                        return Result.SUCCESS;
                    } else {
                        // A returnValue other than "true" completes with false and returns
                        // FAILURE, without calling fail.
                        complete(false, false);
                        return Result.FAILURE;
                    }
                } else {
                    // Messages of any other type are ignored and do not complete the callback.
                    return Result.IGNORE;
                }
            } catch (JSONException e) {
                // A reply lacking payload, type or returnValue returns FAILURE without completing
                // or failing the callback.
                return Result.FAILURE;
            }            
        }
        
        return ret;
    }    
}
