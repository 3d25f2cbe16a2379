/*
 * Mutable header with public fields; toString prints sender, session and transaction, as in [dev1
 * s2 #5], and leaves out ssInfo.
 */
package tv.belsario.sync.message;

import org.json.JSONObject;

/**
 * Header of a sync message: sender id, sender session, session info and transaction id.
 */
public class SyncMessageHeader {
    public String senderID;
    public String ss;
    public JSONObject ssInfo;
    public int tx;

    public String toString() {
        return String.format("[%s %s #%d]", senderID, ss, tx);
    }
}
