/*
 * Asks the webOS system launcher to start an app by its id, optionally with string parameters, and
 * reports a Boolean result to the callback. The constructor keeps the app id and a reference to
 * the parameter map, and buildRequest copies both into the payload when it runs, so the map's
 * contents at that moment are what gets sent. handleResponse completes with true when a reply of
 * type "response" has returnValue "true" and with false for any other returnValue. Replies of
 * other types are ignored.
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

public class LaunchAppCommand extends BaseCommand<Boolean> {

    public static final String TAG = "f";

    /**
     * Optional; when null the payload gets no params key at all.
     */
    private HashMap<String, String> params;
    private String appId;

    public LaunchAppCommand(String appId, HashMap<String, String> params, ICommandCallback<Boolean> callback) {
        super(callback);
        this.appId = appId;
        this.params = params;
    }

    @Override
    public JSONObject buildRequest() {
        JSONObject request = super.buildRequest();
        JSONObject payload = new JSONObject();
        // params is nested inside payload, not placed at the request's top level.
        JSONObject payloadParams = new JSONObject();

        try {
            request.put("type", "request");
            request.put("uri", "ssap://system.launcher/launch");
            payload.put("id", appId);
            // The payload is attached before params is added; this still works because later puts
            // change the same JSONObject instance that the request holds.
            request.put("payload", payload);

            if ( params != null ) {
                Set<String> keys = params.keySet();
                // Each map entry becomes a string field, e.g. {"k":"v"} gives payload
                // {"id":appId,"params":{"k":"v"}}; an empty map still adds an empty params object.
                for (String key : keys) {
                    payloadParams.put(key, params.get(key));
                }        
                payload.put("params", payloadParams);
            }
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
        
        // Only a base-class SUCCESS is inspected further; IGNORE and FAILURE are returned as they
        // came.
        if ( ret == Result.SUCCESS ) {
            try {
                JSONObject payload = jsonResponse.getJSONObject("payload");
                if (jsonResponse.getString("type").equalsIgnoreCase("response")) {
                    if (payload.getString("returnValue").equalsIgnoreCase(
                            "true")) {
                        Logger.v(TAG,
                                "onWSMessage [Start App] : app = " + appId
                                        + " launched successfully");
                        complete(true, true);
                        return Result.SUCCESS;
                    } else {
                        // A returnValue other than "true" ends the command through complete(false,
                        // false), not through fail, and returns FAILURE.
                        complete(false, false);
                        return Result.FAILURE;
                    }
                } else {
                    return Result.IGNORE;
                }
            } catch (JSONException e) {
                return Result.FAILURE;
            }
        }
        
        return ret;
    }    

}
