/*
 * The URL is set once in the constructor and can only be read back through getWsURL.
 */
package tv.belsario.sync.channel.implementations.samsungwebsocket;

/**
 * Where a Samsung TV's sync websocket listens.
 */
public class SamsungWebSocketOptions {
    private final String wsURL;

    public SamsungWebSocketOptions(String wsURL) {
        this.wsURL = wsURL;
    }

    public String getWsURL() {
        return wsURL;
    }
}
