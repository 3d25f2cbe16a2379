/*
 * A request in the "test" namespace that can carry an error and turn it into JSON for a reply.
 */
package tv.belsario.sync.message;

import org.json.JSONObject;

import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/**
 * Represents a message to get the video info from the receiver for testing
 */
public class SenderTestGetVideoInfoMessage extends VideoInfoMessage {
    private static final String LOG_TAG = "VZBSyncMessageGetVideoInfo";

    public BelsarioError error;

    /**
     * The VideoInfoMessage constructor runs first and sets namespace "video" and type "req", so
     * only the namespace is replaced here and the type stays "req".
     */
    public SenderTestGetVideoInfoMessage() {
        mNamespace = "test";
        mName = "test_get_video_info";
    }

    /**
     * Builds {"method", "description"} from the error, with empty strings when no error is set; if
     * put throws, the exception is logged and the partly filled object is still returned.
     */
    public JSONObject encodeError() {
        JSONObject jError = new JSONObject();
        try {
            jError.put("method", (error != null) ? error.getError() : "");
            jError.put("description", (error != null) ? error.getMessage() : "");
        } catch (Exception e) {
            Logger.e(LOG_TAG, e.getLocalizedMessage());
        }
        return jError;
    }
}
