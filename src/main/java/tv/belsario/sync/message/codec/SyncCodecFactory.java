/*
 * Chooses a decoder by looking inside the received message's b object, so callers must check for a
 * null result before decoding.
 */
package tv.belsario.sync.message.codec;

import org.json.JSONObject;

/**
 * Picks the codec for a received message from the version in its body; null when no codec reads
 * that version.
 */
public class SyncCodecFactory {
    public static ISyncMessageCodec getCodec(JSONObject json) {
        JSONObject body = json.optJSONObject("b");
        // A body with no vers key counts as version 1; no b object, or {"b":{"vers":2}}, gives
        // null.
        if (body != null && body.optInt("vers", 1) == 1) {
            return SyncMessageCodecV1.getInstance();
        }
        return null;
    }
}
