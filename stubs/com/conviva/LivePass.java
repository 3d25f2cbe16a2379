// Stand-in for the Conviva quality-of-experience SDK's entry (not served): sessions over a player are numbered and
// kept until cleaned up, and what a session is told goes to the device log; no data leaves the device.
package com.conviva;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class LivePass {
    private static final String TAG = "LivePass";
    private static final Map<Integer, ConvivaContentInfo> sessions = new HashMap<>();
    private static int nextSessionId;
    private static boolean traces;

    public static void initWithSettings(String customerKey, Map<String, Object> settings, Context context) {
        Log.d(TAG, "init " + customerKey + " " + settings.keySet());
    }

    public static void toggleTraces(boolean on) {
        traces = on;
    }

    /** Opens a session over the player (streamer) for the content; its id is >= 0. */
    public static synchronized int createSession(Object streamer, ConvivaContentInfo contentInfo) {
        int id = nextSessionId++;
        sessions.put(id, contentInfo);
        if (traces) Log.d(TAG, "session " + id + " " + contentInfo.assetName + " " + contentInfo.streamUrl);
        return id;
    }

    public static synchronized void attachStreamer(int sessionId, Object streamer) {
        if (traces) Log.d(TAG, "session " + sessionId + " attached " + streamer);
    }

    public static synchronized void pauseMonitor(int sessionId) {
        if (traces) Log.d(TAG, "session " + sessionId + " paused");
    }

    public static synchronized void reportError(int sessionId, String message, int severity) {
        Log.d(TAG, "session " + sessionId + " error " + severity + ": " + message);
    }

    public static synchronized void cleanupSession(int sessionId) {
        sessions.remove(sessionId);
    }
}
