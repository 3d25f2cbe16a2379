/*
 * Starts the com.webos.app.discovery app through the system launcher, with a query that opens a
 * GAME_APPS category chosen by the caller, and reports a Boolean result to the callback.
 * buildRequest puts the app id and the query into the payload. handleResponse then follows the
 * same steps as the other launch commands. After a base-class SUCCESS, a "response" reply
 * completes true or false according to returnValue, and other message types are ignored.
 */
package tv.belsario.webos.command;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.app.websocket.WsCommand.Result;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class LaunchAppStoreCommand extends BaseCommand<Boolean> {

    /**
     * The value is the system launcher URI, the same one LaunchAppCommand sends.
     */
    private static final String PAIRING_LAUNCH = "ssap://system.launcher/launch";
    public static final String TAG = "g";
    
    private String appId = null;
    /**
     * Appended as-is to the query path without encoding or checks; by Java string concatenation a
     * null becomes the text "null".
     */
    private String category;
    
    public LaunchAppStoreCommand(String category, ICommandCallback<Boolean> callback) {
        super(callback);
        this.category = category;
    }

    @Override
    public JSONObject buildRequest() {
        JSONObject request = super.buildRequest();
        JSONObject payload = new JSONObject();        
        JSONObject params = new JSONObject();
        
        try {
            request.put("type", "request");
            request.put("uri", PAIRING_LAUNCH);
            payload.put("id", "com.webos.app.discovery");
            // Example: category "ACTION" gives the query "category/GAME_APPS/ACTION".
            params.put("query", "category/GAME_APPS/" + category);            
            payload.put("params", params);
            request.put("payload", payload);
        } catch (JSONException e) {
            // A JSON error fails the callback with COMMAND_FAILED and returns null in place of a
            // request.
            fail(BelsarioError.newError("COMMAND_FAILED", e.getLocalizedMessage()));
            return null;
        }
        
        return request;
    }
    
    @Override
    public Result handleResponse(JSONObject jsonResponse) {
        Result ret = super.handleResponse(jsonResponse);
        
        // IGNORE and FAILURE from the base class skip this block and are returned unchanged.
        if ( ret == Result.SUCCESS ) {
            try {
                JSONObject payload = jsonResponse.getJSONObject("payload");
                if (jsonResponse.getString("type").equalsIgnoreCase("response") ) {
                    if ( payload.getString("returnValue") .equalsIgnoreCase("true")) {
                        Logger.v(TAG, "onWSMessage [Launch App Store] : app = " + category + " launched successfully");
                        complete(true, true);
                        return Result.SUCCESS;
                    } else {
                        // The launch is reported as unsuccessful through complete, not fail,
                        // whenever returnValue is not "true".
                        complete(false, false);
                        return Result.FAILURE;
                    }
                } else {
                    // A reply of another type leaves the callback untouched.
                    return Result.IGNORE;
                }
            } catch (JSONException e) {
                return Result.FAILURE;
            }
        }
        
        return ret;
    }
}
