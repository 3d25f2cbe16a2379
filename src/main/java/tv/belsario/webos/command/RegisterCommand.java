/*
 * Registers this client with a webOS TV, asking for PIN pairing and a fixed permission manifest,
 * and tells the callback whether the device is already paired. If setServiceId was called before
 * buildRequest, a client key saved for that service id is sent with the request. handleResponse
 * stores a new client key and completes with true when the TV answers with type "registered". It
 * completes with false when the TV reports PIN pairing or that a registration is already in
 * progress. Other errors are ignored or failed, depending on their text.
 */
package tv.belsario.webos.command;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.app.websocket.WsCommand.Result;
import tv.belsario.prefs.LocalPrefs;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class RegisterCommand extends BaseCommand<Boolean> {

    public static final String TAG = "a";

    /**
     * Stays null unless setServiceId is called; while null, no saved key is looked up and no new
     * key is stored.
     */
    private String _serviceId = null;
    
    public RegisterCommand(ICommandCallback<Boolean> callback) {
        super(callback);
    }

    // Post a register command on the LG channel so we can
    // determine if we are already paired with this device
    @Override
    public JSONObject buildRequest() {
        JSONObject request = super.buildRequest();

        JSONObject payload = new JSONObject();
        JSONObject manifest = new JSONObject();
        JSONArray permissions = new JSONArray();
        try {
            request.put("type", "register");
            // PIN pairing is always requested; whether a PIN is actually needed is decided by the
            // TV's reply.
            payload.put("pairingType", "PIN");

            if (_serviceId != null) {
                Logger.v(TAG, "Looking for saved client key for serviceID="
                        + _serviceId);
                // Get any client key saved for this service ID
                String pin = LocalPrefs.getWebosPin(_serviceId);
                // LocalPrefs returns "NONE" for a service id with no saved key; any other value is
                // sent as client-key, and the value must not be null because equalsIgnoreCase is
                // called on it.
                if (!pin.equalsIgnoreCase("NONE")) {
                    Logger.v(TAG, "Found saved client key");
                    payload.put("client-key", pin);
                } else
                    Logger.v(TAG, "Did not find client key =" + pin);
            }
            // The manifest asks for all ten permissions below at once, whatever commands are used
            // later.
            manifest.put("manifestVersion", "1");
            permissions.put("LAUNCH");
            permissions.put("LAUNCH_WEBAPP");
            permissions.put("APP_TO_APP");
            permissions.put("READ_INSTALLED_APPS");
            permissions.put("READ_RUNNING_APPS");
            permissions.put("CONTROL_INPUT_TEXT");
            permissions.put("CONTROL_MOUSE_AND_KEYBOARD");
            permissions.put("CONTROL_DISPLAY");
            permissions.put("CONTROL_INPUT_JOYSTICK");
            permissions.put("CONTROL_INPUT_TV");
            manifest.put("permissions", permissions);
            payload.put("manifest", manifest);
            request.put("payload", payload);
        } catch (JSONException e) {
            // Unlike the other commands, a JSON error here is reported as GENERIC_ERROR, and null
            // is returned in place of a request.
            fail(BelsarioError.newError("GENERIC_ERROR", e.getLocalizedMessage()));
            return null;
        }
        
        return request;
    }

    @Override
    public Result handleResponse(JSONObject jsonResponse) {
        // Uses the base class's three-argument check with both flags false; the flags' meaning
        // belongs to the base class.
        Result ret = super.handleResponse(false, false, jsonResponse);
        Logger.v(TAG, "In handleJSONResponse " + jsonResponse.toString());

        if (ret == Result.IGNORE) {
            // Nothing to do
            return ret;
        }
        // A base-class FAILURE is sorted by its exact error text, compared case-insensitively.
        if (ret == Result.FAILURE) {
            // Handle LG error
            try {
                String error = jsonResponse.getString("error");
                if (error != null
                        && error.equalsIgnoreCase("409 register already in progress")) {
                    Logger.v(TAG, "Registration already in progress!");
                    // A registration already in progress completes the callback with false but
                    // returns SUCCESS, so the command counts as handled, not failed.
                    complete(false, false);
                    return Result.SUCCESS;
                } else if (error != null
                        && error.equalsIgnoreCase("403 User denied access")) {
                    // A "403 User denied access" message returns IGNORE without touching the
                    // callback.
                    Logger.v(TAG, "Ignoring redundant message = " + error);
                    return Result.IGNORE;
                } else {
                    Logger.v(TAG,
                            "Got unknown error during confirm pairing");
                    // Any other error text fails the callback with a fixed COMMAND_FAILED message;
                    // the TV's own text appears only in the earlier log line.
                    fail(BelsarioError.newError("COMMAND_FAILED",
                            "Unknown error during confirm pairing"));
                    return Result.FAILURE;
                }
            } catch (JSONException e) {
                // A FAILURE reply with no error field ends here.
                fail(BelsarioError.newError("COMMAND_FAILED", e.getLocalizedMessage()));
                return Result.FAILURE;
            }
        }
        if (ret == Result.SUCCESS) {
            try {
                JSONObject payload = jsonResponse.getJSONObject("payload");
                // Case one: a "response" with returnValue "true" and pairingType "PIN" means the
                // TV wants a PIN, so the callback gets false (not yet paired) and the method
                // returns SUCCESS.
                if (jsonResponse.getString("type").equalsIgnoreCase("response")
                        && payload.getString("returnValue").equalsIgnoreCase(
                                "true")
                        && payload.getString("pairingType")
                                .equalsIgnoreCase("PIN")) {
                    Logger.v(TAG, "Got pairing response with pairingType = pin");
                    complete(false, false);
                    return Result.SUCCESS;
                } else if (jsonResponse.getString("type").equalsIgnoreCase(
                        "registered")) {
                    String clientKey = payload.getString("client-key");
                    if (_serviceId != null)
                        LocalPrefs.setWebosPin(_serviceId, clientKey);

                    Logger.v(TAG, "Already paired; saving client-key");
                    complete(true, true);
                    return Result.SUCCESS;
                } else {
                    // Any other successful message, e.g. a "response" whose pairingType is not
                    // "PIN", is ignored.
                    return Result.IGNORE;
                }
            } catch (JSONException e) {
                // Missing keys return FAILURE without notifying the callback; the payload lookup
                // runs first, so even a "registered" message needs a payload.
                return Result.FAILURE;
            }
        }
        return ret;
    }    

    /**
     * Must be called before buildRequest for a saved key to be sent, and before the "registered"
     * reply for the new key to be stored.
     */
    public void setServiceId(String serviceId) {
        _serviceId = serviceId;
    }
}
