package tv.belsario.app.websocket;

import org.json.JSONObject;

import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/**
 * A command sent over the websocket.
 */
public class WsCommand<T> {

    protected static final String TAG = "WSCommand";

    /**
     * Result of handling one incoming message, used by the queue to decide whether to move on to
     * the next command.
     */
    public enum Result {
        SUCCESS, // The response indicates success and there will be no further responses.
        FAILURE, // The response indicates failure and there will be no further responses.
        IGNORE // The response can be ignored. There will be more responses.
    }

    /**
     * Guards the callback so that it receives exactly one outcome; later outcomes are logged and
     * dropped.
     */
    private boolean responded;
    private ICommandCallback<T> callback;

    public WsCommand(ICommandCallback<T> callback) {
        this.callback = callback;
    }

    /**
     * Subclasses override this to build the JSON that is sent; the default is an empty object.
     */
    public JSONObject buildRequest() {
        return new JSONObject();
    }

    /**
     * Handles an incoming websocket message for this command: SUCCESS or FAILURE finish the
     * command, IGNORE waits for further messages.
     * Default behaviour is SUCCESS.
     */
    public Result handleResponse(JSONObject response) {
        return Result.SUCCESS;
    }

    public void fail(BelsarioError error) {
        if (!responded) {
            if (callback != null) {
                callback.onFailure(error);
            }
            responded = true;
        } else {
            Logger.w(TAG, "Duplicate command response ignored!");
        }
    }

    /**
     * Completes with a null value; the boolean is passed through but not used by complete.
     */
    protected void succeed(boolean result) {
        complete(result, null);
    }

    /**
     * Only t reaches the callback; b is ignored here.
     */
    protected void complete(boolean b, T t) {
        if (!responded) {
            if (callback != null) {
                callback.onSuccess(t);
            }
            responded = true;
        } else {
            Logger.w(TAG, "Duplicate command response ignored!");
        }
    }
}
