/*
 * Sends a PIN to the webOS pairing service. When the TV later confirms with a "registered"
 * message, it saves the returned client key and completes the callback with true. The immediate
 * "response" that acknowledges the PIN is ignored, so the command goes on to that later message. A
 * "500 Application error" completes with false, a "403 User denied access" is ignored, and any
 * other error fails the callback. setServiceId should be called before the "registered" reply is
 * handled, since the key is stored under that id.
 */
package tv.belsario.webos.command;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.app.websocket.WsCommand.Result;
import tv.belsario.prefs.LocalPrefs;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class SetPinCommand extends BaseCommand<Boolean> {

    public static final String TAG = "b";

    /**
     * Sent unchanged as payload.pin.
     */
    private String _pin;
    /**
     * Key under which the client key from the "registered" reply is saved; set through
     * setServiceId.
     */
    private String _serviceId = null;

    public SetPinCommand(String pin, ICommandCallback<Boolean> callback) {
        super(callback);
        _pin = pin;
    }

    @Override
    public JSONObject buildRequest() {
        JSONObject request = super.buildRequest();

        JSONObject payload = new JSONObject();
        try {
            request.put("type", "request");
            request.put("uri", "ssap://pairing/setPin");
            // The PIN is the only field in the payload.
            payload.put("pin", _pin);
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
        // The raw message is logged before the base check, so messages that end up ignored are
        // logged too.
        Logger.v(TAG, "In handleJSONResponse " + jsonResponse.toString());

        // Uses the same three-argument base check as HelloCommand, with flags true and false.
        Result result = super.handleResponse(true, false, jsonResponse);
        
        if (result == Result.IGNORE) {
            // Nothing to do
            return result;
        }
        
        if ( result == Result.FAILURE ) {
            // Handle LG error
            try {
                String error = jsonResponse.getString("error");
                // Example: the error "500 Application error" is treated as a failed PIN entry; the
                // callback gets false while the method returns SUCCESS, so the command counts as
                // handled.
                if (error != null
                        && error.equalsIgnoreCase("500 Application error")) {
                    Logger.v(TAG, "Pin entry failed");
                    complete(false, false);
                    return Result.SUCCESS;
                } else if (error != null
                        && error.equalsIgnoreCase("403 User denied access")) {
                    // A denial message returns IGNORE and leaves the callback untouched.
                    Logger.v(TAG, "Ignoring redundant message - " + error);
                    return Result.IGNORE;
                } else {
                    // Any other error text fails the callback with a fixed COMMAND_FAILED message.
                    Logger.v(TAG,
                        "Got unknown error during confirm pairing");
                    fail(BelsarioError.newError("COMMAND_FAILED", 
                            "Unknown error during confirm pairing"));
                    return Result.FAILURE;
                }
            } catch (JSONException e) {
                // A FAILURE reply with no error field ends here.
                fail(BelsarioError.newError("COMMAND_FAILED", e.getLocalizedMessage()));
                return Result.FAILURE;
            }
        } else if ( result == Result.SUCCESS ){
            
            try {
                JSONObject payload = jsonResponse.getJSONObject("payload");
                // A "response" with returnValue "true" only acknowledges the PIN; returning IGNORE
                // keeps the callback open for the "registered" message.
                if (jsonResponse.getString("type").equalsIgnoreCase("response")
                        && payload.getString("returnValue").equalsIgnoreCase(
                                "true")) {
                    Logger.v(TAG, "[Confirm Pairing] : got success response to send pin");
                    return Result.IGNORE;
                    
                } else if (jsonResponse.getString("type").equalsIgnoreCase(
                        "registered")) {
                    // The key is persisted under _serviceId so that RegisterCommand can later find
                    // it for the same service id and send it.
                    String clientKey = payload.getString("client-key");
                    LocalPrefs.setWebosPin(_serviceId, clientKey);

                    Logger.v(
                            TAG,
                            "[Confirm Pairing] : paired successfully; saving client-key"
                                    + " with serviceId="
                                    + _serviceId);
                    // Only this branch completes the callback with true.
                    complete(true, true);
                    return Result.SUCCESS;                
                } else {
                    // Any other successful message, including a "response" whose returnValue is
                    // not "true", is ignored.
                    return Result.IGNORE;
                }
            } catch (JSONException e) {
                // Missing keys in a successful reply return FAILURE without completing or failing
                // the callback.
                return Result.FAILURE;
            }

        }
        
        return result;
    }
    
    /**
     * Call before the "registered" reply is handled, so the client key is saved under the right
     * id.
     */
    public void setServiceId(String serviceId) {
        _serviceId = serviceId;
    }
}
