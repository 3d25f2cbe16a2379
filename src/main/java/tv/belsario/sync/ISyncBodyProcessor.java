/*
 * Declares one method that receives the message body as a JSONObject; the header is not passed in.
 */
package tv.belsario.sync;

import org.json.JSONObject;

/**
 * Handles the body of a received sync message once its header has been checked.
 */
public interface ISyncBodyProcessor {
    void processMessageBody(JSONObject body);
}
