/*
 * Checks whether an app with a given id is installed on a webOS TV by fetching the application
 * manager's app list and scanning it. buildRequest sends a plain listApps request. On a successful
 * reply, handleResponse passes payload.apps to containsApp. The callback then gets true when the
 * id is found, and false when it is not found or when returnValue is not "true". So the Boolean
 * means the app is present, not merely that the request succeeded.
 */
package tv.belsario.webos.command;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.app.websocket.WsCommand.Result;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class ListAppsCommand extends BaseCommand<Boolean> {

    public static final String TAG = "c";

    /**
     * The id to look for, compared case-insensitively with each entry's id; it must not be null,
     * since equalsIgnoreCase is called on it.
     */
    private String appId;

    public ListAppsCommand(String appId, ICommandCallback<Boolean> callback) {
        super(callback);
        this.appId = appId;
    }

    /**
     * Linear scan that stops at the first match, e.g. appId "com.example.game" matches an entry
     * whose id is "COM.EXAMPLE.GAME"; an empty array gives false.
     */
    private boolean containsApp(JSONArray appArray) {
        try {
            for (int ndx = 0; ndx < appArray.length(); ndx++) {
                // An element without an id makes getString throw, which ends the scan and reports
                // the app as absent even if a later entry would match.
                JSONObject appInfo = (JSONObject) appArray.get(ndx);
                if (appId
                        .equalsIgnoreCase(appInfo.getString("id"))) 
                {
                    return true;
                }
            }
        } catch (JSONException e) {
            return false;
        }
        return false;
    }
    
    @Override
    public JSONObject buildRequest() {
        JSONObject request = super.buildRequest();

        try {
            request.put("type", "request");
            request.put("uri", "ssap://com.webos.applicationManager/listApps");
        } catch (JSONException e) {
            fail(BelsarioError.newError("COMMAND_FAILED", e.getLocalizedMessage()));
            return null;
        }
        
        return request;
    }

    @Override
    public Result handleResponse(JSONObject jsonResponse) {
        Result ret = super.handleResponse(jsonResponse);
        
        if ( ret == Result.SUCCESS ) {
            try {
                JSONObject payload = jsonResponse.getJSONObject("payload");
                if (jsonResponse.getString("type").equalsIgnoreCase("response") ) {
                    if ( payload.getString("returnValue") .equalsIgnoreCase("true")) {
                        // A reply with no apps key throws and returns FAILURE without completing
                        // the callback.
                        JSONArray apps = payload.getJSONArray("apps");
                        Logger.v(TAG, "[Get App List] " + apps.toString());
                        if ( containsApp(apps)) {
                            complete(true, true);
                            return Result.SUCCESS;
                        } else {
                            // The app not being in the list is reported through complete(false,
                            // false) together with FAILURE.
                            complete(false, false);
                            return Result.FAILURE;
                        }                
                    }  else {
                        complete(false, false);
                        return Result.FAILURE;                
                    }
                } else {
                    // Messages of other types are ignored, so the callback is completed only by a
                    // "response" reply.
                    return Result.IGNORE;
                }
                
            } catch (JSONException e) {
                return Result.FAILURE;
            }
        }
        

        return ret;
    }
}
