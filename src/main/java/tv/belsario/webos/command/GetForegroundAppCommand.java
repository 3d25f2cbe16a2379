/*
 * Asks the webOS application manager for the app currently in the foreground and passes that app's
 * id to the callback. buildRequest builds the outgoing request. handleResponse reads a reply's
 * payload only after the base class reports SUCCESS. A reply of type "response" with returnValue
 * "true" completes with the reported appId, and any other returnValue completes unsuccessfully
 * with "NONE". Replies of any other type return IGNORE, so a later reply can still settle the
 * command.
 */
package tv.belsario.webos.command;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.app.websocket.WsCommand.Result;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class GetForegroundAppCommand extends BaseCommand<String> {

    public static final String TAG = "e";

    private String appId = "NONE";

    public GetForegroundAppCommand(ICommandCallback<String> callback) {
        super(callback);
    }

    @Override
    public JSONObject buildRequest() {
        // The base request gets only a type and a URI here; the URI names the foreground-app query
        // of the application manager service.
        JSONObject request = super.buildRequest();
        JSONObject payload = new JSONObject();
        JSONObject params = new JSONObject();

        try {
            request.put("type", "request");
            request.put("uri",
                    "ssap://com.webos.applicationManager/getForegroundAppInfo");
        } catch (JSONException e) {
            // On a JSON error the callback is failed with COMMAND_FAILED and null is returned in
            // place of a request, so callers must be ready for null.
            fail(BelsarioError.newError("COMMAND_FAILED", e.getLocalizedMessage()));
            return null;
        }
        return request;
    }

    @Override
    public Result handleResponse(JSONObject jsonResponse) {
        // The lookup below runs only when the base class returns SUCCESS; IGNORE and FAILURE from
        // the base are passed back unchanged at the end.
        Result ret = super.handleResponse(jsonResponse);
        if ( ret == Result.SUCCESS) {
            try {
                JSONObject payload = jsonResponse.getJSONObject("payload");
                // A message of any other type returns IGNORE without completing the callback.
                if (jsonResponse.getString("type").equalsIgnoreCase("response")) {
                    if (payload.getString("returnValue").equalsIgnoreCase(
                            "true")) {
                        String appid = payload.getString("appId");
                        if (appid != null) {
                            Logger.v(TAG, "appid = " + appid);
                            complete(true, appid);
                            return Result.SUCCESS;
                        } else {
                            complete(false, "NONE");
                            return Result.FAILURE;
                        }
                    } else {
                        complete(false, "NONE");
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
    
    public String getAppId() {
        return appId;
    }
}
