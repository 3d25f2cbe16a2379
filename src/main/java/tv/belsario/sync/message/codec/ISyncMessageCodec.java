/*
 * Two-way mapping between SyncMessage objects and their JSON form; both directions declare
 * JSONException for the caller to handle.
 */
package tv.belsario.sync.message.codec;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.sync.message.SyncMessage;

/**
 * Turns sync messages into their JSON wire form and back.
 */
public interface ISyncMessageCodec {
    JSONObject encode(SyncMessage syncMessage) throws JSONException;

    SyncMessage decode(JSONObject json) throws JSONException;
}
