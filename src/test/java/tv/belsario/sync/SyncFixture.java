/*
 * Keeps one PubSubServer for the whole run and connects PubnubService to it through a system
 * property that is set on every start.
 */
package tv.belsario.sync;

import standin.belsario.PubSubServer;
import tv.belsario.sync.channel.implementations.pubnub.PubnubService;

/** The SDK's pub/sub client pointed at one stand-in for the whole run. */
public final class SyncFixture {

    private static PubSubServer server;

    public static synchronized PubSubServer start() throws Exception {
        if (server == null) {
            server = new PubSubServer(0);
        }
        // Set again on each call, ahead of connect, because stop removes the property after every
        // test while the server itself stays up.
        System.setProperty("belsario.pubnub.origin", server.getOrigin());
        PubnubService.getInstance().connect("pub-local", "sub-local", "");
        return server;
    }

    /** The pub/sub setting goes with the test that set it. */
    public static void stop() {
        System.clearProperty("belsario.pubnub.origin");
    }
}
