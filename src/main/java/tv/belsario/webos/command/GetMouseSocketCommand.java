/*
 * Asks the TV for its pointer input socket path over the webOS socket. The request adds a type and
 * a service uri to the id-stamped base request. The response handler accepts only a successful
 * "response" message and completes the callback with the socketPath string.
 */
package tv.belsario.webos.command;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.app.websocket.WsCommand;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.BelsarioError;

/**
 * Requests the pointer input socket path from the TV
 *
 */
public class GetMouseSocketCommand extends BaseCommand<String> {

    public static final String TAG = "i";

    public GetMouseSocketCommand(ICommandCallback<String> callback) {
        super(callback);
    }

    @Override
    public JSONObject buildRequest() {

        // The parent stamps the request id first, so the fields below are added to that object.
        JSONObject commandRequest = super.buildRequest();

        try {
            commandRequest.put(BaseCommand.TYPE, "request");
            commandRequest.put("uri", "ssap://com.webos.service.networkinput/getPointerInputSocket");
            return commandRequest;
        } catch (JSONException e) {
            this.fail(BelsarioError.newError("COMMAND_FAILED", e.getLocalizedMessage()));
            return null;
        }
    }

    @Override
    public WsCommand.Result handleResponse(JSONObject response) {
        WsCommand.Result result = super.handleResponse(response);
        // Only messages the base class accepted (own id, no error type, payload present) are
        // examined.
        if (result == WsCommand.Result.SUCCESS) {
            try {
                JSONObject payload = response.getJSONObject(PAYLOAD);
                // A message of another type, or with returnValue other than "true", is ignored
                // rather than failed.
                if (response.getString(TYPE).equalsIgnoreCase(RESPONSE)
                        && payload.getString(RETURN_VALUE).equalsIgnoreCase("true")) {
                    String socketPath = payload.getString(SOCKET_PATH);
                    if (socketPath != null) {
                        this.complete(true, socketPath);
                        return WsCommand.Result.SUCCESS;
                    } else {
                        this.succeed(false);
                        return WsCommand.Result.FAILURE;
                    }
                } else {
                    return WsCommand.Result.IGNORE;
                }
            } catch (JSONException e) {
                // Parse errors, for example a missing returnValue, return FAILURE without calling
                // the callback.
                return WsCommand.Result.FAILURE;
            }
        }
        return result;
    }
}
