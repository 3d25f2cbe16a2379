/*
 * Re-registers with the TV using a stored client key to learn whether pairing still holds. The
 * request is a "register" message carrying the key and a fixed permission manifest. Responses pass
 * the base id checks without failing the callback and are then sorted: a "registered" reply
 * completes with true, a PIN prompt or a registration already in progress completes with false,
 * and other outcomes are ignored or failed.
 */
package tv.belsario.webos.command;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/**
 * Confirms that the client key is still valid
 *
 */
public class ReconfirmPairingCommand extends BaseCommand<Boolean> {

    public static final String TAG = "tv.belsario.d.a.b.l.a.j";

    /**
     * Public and read by buildRequest, so it must be set before the request is built; null, empty
     * or "NONE" means there is nothing to confirm.
     */
    public String clientKey;

    public ReconfirmPairingCommand(ICommandCallback<Boolean> callback) {
        super(callback);
    }

    @Override
    public JSONObject buildRequest() {

        JSONObject request = super.buildRequest();

        // nothing to do if we never really had a clientKey
        if (clientKey == null || clientKey.isEmpty() || clientKey.equalsIgnoreCase("NONE")) {
            // In that case no register type or payload is added to the request.
            return request;
        }

        try {

            request.put(BaseCommand.TYPE, "register");

            JSONObject payload = new JSONObject();
            payload.put(BaseCommand.CLIENT_KEY, clientKey);

            JSONObject manifest = new JSONObject();
            manifest.put("manifestVersion", "1");

            JSONArray permissions = new JSONArray();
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

            Logger.i(TAG, "Check pairing request = " + request);

            return request;
        } catch (JSONException e) {
            this.fail(BelsarioError.newError("GENERIC_ERROR", e.getLocalizedMessage()));
            return null;
        }
    }

    @Override
    public Result handleResponse(JSONObject response) {

        // failOnError is false so the error branches below decide the callback outcome themselves;
        // the id is still checked.
        Result result = super.handleResponse(false, false, response);
        if (result == Result.IGNORE){
            return result;
        } else if (result == Result.FAILURE) {
            String message = response.optString(ERROR);
            // A registration already under way is treated as not paired: the callback gets false
            // and the result is SUCCESS.
            if ("409 register already in progress".equals(message)) {
                Logger.i(TAG, "Registration already in progress!");
                this.complete(false, false);
                return Result.SUCCESS;
            } else if ("403 User denied access".equals(message)) {
                Logger.i(TAG, "Ignoring redundant message - " + message + "!");
                return Result.IGNORE;
            } else {
                Logger.w(TAG, "Got unknown error during check pairing");
                // Any other error, including the base class's missing-payload failure whose error
                // text is empty, fails the callback.
                this.fail(BelsarioError.newError("COMMAND_FAILED", "Unknown error during confirm pairing"));
                return Result.FAILURE;
            }
        } else {
            JSONObject payload = response.optJSONObject(PAYLOAD);
            if (payload != null) {
                String type = response.optString(TYPE);
                String returnValue = payload.optString(RETURN_VALUE);
                String pairingType = payload.optString(PAIRING_TYPE);
                // returnValue "true" with pairingType "pin" means the TV is showing a PIN, so the
                // stored key did not pair and the callback gets false.
                if (RESPONSE.equalsIgnoreCase(type) && returnValue.equalsIgnoreCase("true")
                        && "pin".equalsIgnoreCase(pairingType)) {
                    Logger.i(TAG, "Pin shown on screen");
                    this.complete(false, false);
                    return Result.SUCCESS;
                } else if (REGISTERED.equalsIgnoreCase(type)) {
                    String clientKey = payload.optString(CLIENT_KEY);
                    Logger.i(TAG, "Already paired with clientKey = " + clientKey);
                    this.complete(true, true);
                    return Result.SUCCESS;
                }
            }
            // Other successful messages, for example a response with returnValue "false", are
            // ignored.
            Logger.w(TAG, "Unexpected case for response = " + response);
            return Result.IGNORE;
        }
    }
}
