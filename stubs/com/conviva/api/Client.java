// Stand-in for the Conviva quality-of-experience SDK (com.conviva, not served), an analytics service: the client
// keeps the sessions it is told of and writes each report to the device log (tag "Conviva") instead of sending it to
// the customer's gateway.
package com.conviva.api;

import android.util.Log;

import com.conviva.api.player.PlayerStateManager;

import java.util.HashMap;
import java.util.Map;

public class Client {
    public static final int NO_SESSION_KEY = -2;

    public enum AdStream { CONTENT, SEPARATE }

    public enum AdPlayer { CONTENT, SEPARATE }

    public enum AdPosition { PREROLL, MIDROLL, POSTROLL }

    public enum ErrorSeverity { FATAL, WARNING }

    private final ClientSettings settings;
    private final Map<Integer, ContentMetadata> sessions = new HashMap<>();
    private int nextSessionKey;

    /**
     * The system factory is ignored in this stub, while Conviva's client uses it for its platform
     * services.
     */
    public Client(ClientSettings settings, SystemFactory systemFactory) {
        this.settings = settings;
    }

    /** Writes a report of the session (or of no session) to the log, as the SDK would send it to the gateway. */
    public void report(int sessionKey, String report) {
        Log.i("Conviva", settings.gatewayUrl + " session " + sessionKey + ": " + report);
    }

    private ContentMetadata session(int sessionKey) throws ConvivaException {
        ContentMetadata metadata = sessions.get(sessionKey);
        if (metadata == null) throw new ConvivaException("No session " + sessionKey);
        return metadata;
    }

    public int createSession(ContentMetadata metadata) throws ConvivaException {
        int key = nextSessionKey++;
        sessions.put(key, metadata);
        report(key, "created for " + metadata.assetName + " (" + metadata.streamType + ", " + metadata.streamUrl + ")");
        return key;
    }

    public void updateContentMetadata(int sessionKey, ContentMetadata metadata) throws ConvivaException {
        session(sessionKey);
        sessions.put(sessionKey, metadata);
        report(sessionKey, "metadata " + metadata.assetName);
    }

    public void cleanupSession(int sessionKey) throws ConvivaException {
        session(sessionKey);
        sessions.remove(sessionKey);
        report(sessionKey, "ended");
    }

    public PlayerStateManager getPlayerStateManager() throws ConvivaException {
        return new PlayerStateManager();
    }

    public void releasePlayerStateManager(PlayerStateManager playerStateManager) throws ConvivaException {
        playerStateManager.attach(null, NO_SESSION_KEY);
    }

    public void attachPlayer(int sessionKey, PlayerStateManager playerStateManager) throws ConvivaException {
        session(sessionKey);
        playerStateManager.attach(this, sessionKey);
        report(sessionKey, "player attached");
    }

    public void detachPlayer(int sessionKey) throws ConvivaException {
        session(sessionKey);
        report(sessionKey, "player detached");
    }

    public void adStart(int sessionKey, AdStream adStream, AdPlayer adPlayer, AdPosition adPosition) throws ConvivaException {
        session(sessionKey);
        report(sessionKey, "ad start " + adPosition + " " + adStream + " " + adPlayer);
    }

    public void adEnd(int sessionKey) throws ConvivaException {
        session(sessionKey);
        report(sessionKey, "ad end");
    }

    public void reportError(int sessionKey, String error, ErrorSeverity severity) throws ConvivaException {
        report(sessionKey, "error " + severity + " " + error);
    }

    public void sendCustomEvent(int sessionKey, String name, Map<String, Object> attributes) throws ConvivaException {
        report(sessionKey, "event " + name + " " + attributes);
    }

    public void release() throws ConvivaException {
        sessions.clear();
    }
}
