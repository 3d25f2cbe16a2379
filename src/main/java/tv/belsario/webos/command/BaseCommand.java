/*
 * Base for webOS socket commands: each instance takes an id from a shared static counter, stamps
 * it into the request built by the parent, and filters responses by it. handleResponse lets the
 * parent decide first, then ignores messages bearing another id, turns "error" messages or missing
 * payloads into failures, and returns SUCCESS only for its own id unless the id check is switched
 * off.
 */
package tv.belsario.webos.command;

import android.text.TextUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.app.websocket.WsCommand;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class BaseCommand<T> extends WsCommand<T> {

    public static final String TAG = "k";

    public static final String TYPE = "type";
    public static final String ERROR = "error";
    public static final String RESPONSE = "response";
    public static final String REGISTERED = "registered";
    public static final String HELLO = "hello";
    public static final String ID = "id";
    public static final String PAYLOAD = "payload";
    public static final String PAIRING_TYPE = "pairingType";
    public static final String APP_ID = "appId";
    public static final String APPS = "apps";
    public static final String SOCKET_PATH = "socketPath";
    public static final String PIN = "PIN";
    public static final String DEVICE_OS_VERSION = "deviceOSVersion";
    public static final String RETURN_VALUE = "returnValue";
    public static final String CLIENT_KEY = "client-key";

    /**
     * Shared by all subclasses, so ids rise across command types: the first command built gets 1,
     * the next 2.
     */
    private static long nextId = 1;

    private long requestId = nextId++;

    public BaseCommand(ICommandCallback<T> callback) {
        super(callback);
    }

    @Override
    public JSONObject buildRequest() {

        JSONObject commandRequest = super.buildRequest();
        try {
            // Sent as a string; handleResponse later compares the response's id string with this
            // one.
            commandRequest.put(ID, String.valueOf(requestId));

        } catch (JSONException e) {
            Logger.e(TAG, e.getLocalizedMessage());
        }
        return commandRequest;
    }

    @Override
    public Result handleResponse(JSONObject response) {
        // Default behaviour: check the id and fail the callback on an error response.
        return handleResponse(false, true, response);
    }

    /**
     * ignoreMsgCheck skips both id checks, so any error-free message with a payload is SUCCESS;
     * with failOnError false, failures are reported by return value only and the callback is left
     * to the subclass.
     */
    public Result handleResponse(boolean ignoreMsgCheck, boolean failOnError, JSONObject response) {
        Result result = super.handleResponse(response);
        Logger.v(TAG, "Received response " + response);
        if (result == Result.SUCCESS) {
            // A message with a different non-empty id belongs to another command; for example id
            // "7" seen by request 5 returns IGNORE before any error check.
            if (!ignoreMsgCheck && !TextUtils.isEmpty(response.optString(ID))
                    && !String.valueOf(requestId).equalsIgnoreCase(response.optString(ID))) {
                return Result.IGNORE;
            }
            String type = response.optString(TYPE);
            // A message of type "error" addressed to this command, or carrying no id, is a failure.
            if (!TextUtils.isEmpty(type) && type.equalsIgnoreCase("error")) {
                final BelsarioError err = BelsarioError
                        .newError("WEB_SOCKET_ERROR", response.optString(ERROR));
                if (failOnError) {
                    this.fail(err);    
                }
                return Result.FAILURE;
            } else if(response.optJSONObject(PAYLOAD) == null) {
                final BelsarioError err = BelsarioError
                        .newError("WEB_SOCKET_ERROR", "Payload not found");
                if (failOnError) {
                    this.fail(err);
                }
                return Result.FAILURE;
            }

            // With the id check on, a message lacking an id is ignored here, even though the
            // mismatch test above let it through.
            String msgId = response.optString(ID);
            if (ignoreMsgCheck) {
                return Result.SUCCESS;
            } else if (!TextUtils.isEmpty(msgId) && msgId.equalsIgnoreCase(String.valueOf(requestId))) {
                Logger.v(TAG, String.format(Locale.US, "Msg ID = %s myID = %s", msgId, String.valueOf(requestId)));
                return result;
            } else {
                return Result.IGNORE;
            }

        }
        // Non-SUCCESS results from the parent pass through untouched.
        return result;
    }
}
