// Stand-in for the Conviva SDK (com.conviva, not served): the player's state, bitrate, frame rate and seeks, reported
// through the client to the session that the player is attached to.
package com.conviva.api.player;

import com.conviva.api.Client;
import com.conviva.api.ConvivaException;

public class PlayerStateManager {
    public enum PlayerState { STOPPED, PLAYING, BUFFERING, PAUSED, NOT_MONITORED, UNKNOWN }

    private Client client;
    private int sessionKey = Client.NO_SESSION_KEY;
    private String playerType;
    private String playerVersion;

    public void attach(Client client, int sessionKey) {
        this.client = client;
        this.sessionKey = sessionKey;
    }

    private void report(String report) {
        if (client != null) client.report(sessionKey, playerType + " " + playerVersion + " " + report);
    }

    public void setPlayerState(PlayerState state) throws ConvivaException {
        report("state " + state);
    }

    public void setBitrateKbps(int bitrateKbps) throws ConvivaException {
        report("bitrate " + bitrateKbps + " kbps");
    }

    public void setRenderedFrameRate(int frameRate) {
        report("frame rate " + frameRate);
    }

    public void setPlayerType(String playerType) {
        this.playerType = playerType;
    }

    public void setPlayerVersion(String playerVersion) {
        this.playerVersion = playerVersion;
    }

    public void setPlayerSeekStart(int position) throws ConvivaException {
        report("seek start " + position);
    }

    public void setPlayerSeekEnd() throws ConvivaException {
        report("seek end");
    }
}
