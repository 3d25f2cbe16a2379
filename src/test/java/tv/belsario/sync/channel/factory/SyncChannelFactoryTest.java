/*
 * Tests that channels built by SyncChannelFactory from a sync channel config connect, carry
 * messages both ways and report what happens to their link. The pub/sub tests start a local server
 * through SyncFixture and place a SyncReceiver on the same channel name, so every message the
 * channel sends gets an answer. The WebSocket tests point a Samsung WebSocket config at a free
 * local port and run a TvSocketServer there: one opens it only after connecting has begun, and one
 * closes it after the handshake. Each wait is a TestLoop.await poll with a timeout, and tearDown
 * resets the shared ConfigManager and fixture after every test.
 */
package tv.belsario.sync.channel.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import standin.belsario.PubSubServer;
import standin.belsario.SyncReceiver;
import standin.belsario.TvSocketServer;
import tv.belsario.TestLoop;
import tv.belsario.channel.TvFixture;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.config.api.SyncChannelConfig;
import tv.belsario.device.DeviceType2;
import tv.belsario.device.remote.controller.DeviceConfig;
import tv.belsario.sync.IChannelProvider;
import tv.belsario.sync.SyncFixture;
import tv.belsario.sync.channel.base.BaseChannel;
import tv.belsario.sync.channel.implementations.pubnub.PubnubService;
import tv.belsario.sync.client.base.DeviceChannel;
import tv.belsario.sync.client.factory.SyncClientFactory;
import tv.belsario.sync.message.HelloMessage;
import tv.belsario.sync.message.StartMessage;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.sync.message.VideoStatusMessage;
import tv.belsario.utils.BelsarioError;
import tv.belsario.utils.ICommandCallback;

@RunWith(RobolectricTestRunner.class)
public class SyncChannelFactoryTest {

    @After
    public void tearDown() {
        // JUnit runs this after every test, failed ones included, so the next test starts with
        // neither the config instance nor the server left over.
        ConfigManager.removeInstance();
        SyncFixture.stop();
    }

    @Test
    public void aMessageSentReachesTheReceiverAndItsReplyComesBack() throws Exception {
        PubSubServer server = SyncFixture.start();
        // The receiver listens on the channel name the config is built for, so its replies come
        // back to this channel.
        SyncReceiver receiver = new SyncReceiver(server, "chan-factory");
        SyncChannelConfig config = SyncChannelConfigFactory.createPubnubChannelConfig("chan-factory");
        config.setChannelId("chan-factory");
        BaseChannel channel = SyncChannelFactory.create(config);
        List<SyncMessage> got = new CopyOnWriteArrayList<>();
        // Every delivered message is appended here, while the await lambdas read the same list
        // from the test thread.
        channel.addReceiver(got::add);
        connect(channel);

        HelloMessage hello = new HelloMessage();
        hello.setType("req");
        channel.send(hello, null);
        // Waits at most 10000 ms for the first reply.
        assertTrue(TestLoop.await(() -> !got.isEmpty(), 10000));
        // The "req" hello comes back with type "rsp", and it is still a HelloMessage.
        assertEquals("rsp", got.get(0).getType());
        assertTrue(got.get(0) instanceof HelloMessage);

        // The 2000 given here is what the reply reports as its video position, as the assertions
        // below check.
        StartMessage start = new StartMessage(2000);
        start.setGUID("guid-7");
        channel.send(start, null);
        assertTrue(TestLoop.await(() -> got.size() > 1, 10000));
        // The second delivered message must be the receiver's status reply, or the cast fails the
        // test.
        VideoStatusMessage status = (VideoStatusMessage) got.get(1);
        assertEquals("guid-7", status.getGUID());
        assertEquals("PLAYING", status.getVideoStatus());
        assertEquals(2000, status.getVideoPosition());
        // the receiver saw the sender's commands, with this sender's header on them
        assertEquals("[hello, start_video]", receiver.received.toString());
        // server.messages returns the raw text published on the channel, so this checks the JSON
        // of the first send for an "ss" key.
        assertTrue(server.messages("chan-factory").get(0).contains("\"ss\":"));
        channel.disconnect();
    }

    @Test
    public void aPubSubServiceNamedByAHostWithoutADotIsReached() throws Exception {
        PubSubServer server = SyncFixture.start();
        System.setProperty("belsario.pubnub.origin", server.getOrigin().replace("127.0.0.1", "localhost"));
        // The shared PubnubService is connected with these keys before the channel is made.
        PubnubService.getInstance().connect("pub-local", "sub-local", "");
        SyncChannelConfig config = SyncChannelConfigFactory.createPubnubChannelConfig("chan-localhost");
        config.setChannelId("chan-localhost");
        BaseChannel channel = SyncChannelFactory.create(config);
        // Passes only if this channel reaches the server through that origin and reports success.
        connect(channel);
        channel.disconnect();
    }

    /** Connects the channel and waits until its connection succeeds. */
    private static void connect(BaseChannel channel) {
        // Stays null until a callback fires: then it holds true on success, or the BelsarioError
        // on failure or disconnection.
        AtomicReference<Object> connected = new AtomicReference<>();
        channel.connect(new IChannelProvider.IChannelStatusCallback() {
            public void onConnectionSuccess() { connected.set(true); }
            public void onConnectionFailure(BelsarioError error) { connected.set(error); }
            public void onDisconnection(BelsarioError error) { connected.set(error); }
        });
        assertTrue(TestLoop.await(() -> connected.get() != null, 10000));
        // If a failure or disconnection came first, the assertion fails and shows the error
        // object.
        assertEquals(true, connected.get());
    }

    private static int freePort() throws Exception {
        // Binding port 0 makes the system pick a free port, and closing the socket releases it so
        // nothing listens there until the test starts a server on it.
        try (ServerSocket free = new ServerSocket(0)) {
            return free.getLocalPort();
        }
    }

    @Test
    public void aWebSocketChannelThatConnectsOnARetryReportsSuccess() throws Exception {
        int port = freePort();
        // The URL points at the free port, where nothing listens yet.
        SyncChannelConfig config = SyncChannelConfigFactory.createSamsungWebSocketChannelConfig("chan-ws", "ws://127.0.0.1:" + port + "/");
        config.setChannelId("chan-ws");
        BaseChannel channel = SyncChannelFactory.create(config);
        // each send reports one outcome: a failure while no socket is open, success once it is
        List<Object> sent = new CopyOnWriteArrayList<>();
        HelloMessage hello = new HelloMessage();
        hello.setType("req");
        ICommandCallback<Boolean> sendCallback = new ICommandCallback<Boolean>() {
            public void onSuccess(Boolean result) { sent.add(result); }
            public void onFailure(BelsarioError error) { sent.add(error.getError()); }
        };
        // Sending before connect has opened a socket reports a failure.
        channel.send(hello, sendCallback);
        // Checked with no wait, so the failure callback has already run by the time send returns.
        assertEquals("[WEB_SOCKET_ERROR]", sent.toString());
        AtomicReference<Object> connected = new AtomicReference<>();
        // The first connection attempt is refused because the port is still closed.
        channel.connect(new IChannelProvider.IChannelStatusCallback() {
            public void onConnectionSuccess() { connected.set(true); }
            public void onConnectionFailure(BelsarioError error) { connected.set(error); }
            public void onDisconnection(BelsarioError error) { connected.set(error); }
        });
        // the TV's socket opens only after the first attempt was refused
        Thread.sleep(300);
        TvSocketServer tv = new TvSocketServer("127.0.0.1", port) {
            protected Object[] http(String method, String path, String body) { return new Object[]{404, ""}; }
            protected void onMessage(Connection connection, String message) { }
        };
        try {
            assertTrue(TestLoop.await(() -> connected.get() != null, 10000));
            assertEquals(true, connected.get());
            // The same hello now goes out over the open socket.
            channel.send(hello, sendCallback);
            // Again checked at once: the second outcome, true, was recorded during send.
            assertEquals("[WEB_SOCKET_ERROR, true]", sent.toString());
        } finally {
            // Runs even when an assertion fails, so neither the channel nor the port stays open
            // for later tests.
            channel.disconnect();
            tv.stop();
        }
    }

    @Test
    public void losingTheTvSocketAfterTheHandshakeIsReportedAsADisconnection() throws Exception {
        TvFixture.start();
        int port = freePort();
        AtomicBoolean gone = new AtomicBoolean();
        // the TV's receiver app answers a hello until it goes away, which closes its socket
        TvSocketServer tv = new TvSocketServer("127.0.0.1", port) {
            protected Object[] http(String method, String path, String body) { return new Object[]{404, ""}; }
            protected void onMessage(Connection connection, String message) throws IOException {
                if (gone.get()) {
                    throw new IOException("the app went away");
                }
                // Every message is answered with a "say" event whose body holds a hello response
                // of type "rsp" with status "ok".
                connection.send("{\"event\":\"say\",\"data\":{\"h\":{\"id\":\"tv_receiver\",\"ss\":\"tv_session\",\"tx\":0,\"ty\":\"receiver\"},"
                        + "\"b\":{\"vers\":1,\"cmd\":{\"type\":\"rsp\",\"ns\":\"channel\",\"name\":\"hello\",\"st\":\"ok\"},"
                        + "\"hstatus\":{\"id\":\"tv_receiver\",\"type\":\"receiver\",\"vip\":false}}}}");
            }
        };
        SyncChannelConfig config = SyncChannelConfigFactory.createSamsungWebSocketChannelConfig("chan-tv", "ws://127.0.0.1:" + port + "/");
        config.setChannelId("chan-tv");
        DeviceChannel client = SyncClientFactory.createClient(TvFixture.device(DeviceType2.SamsungTizenDeviceType, "samsung-ws"), DeviceConfig.SAMSUNG_TIZEN);
        AtomicReference<Object> connected = new AtomicReference<>();
        AtomicReference<Object> lost = new AtomicReference<>();
        // Failures and disconnections go into one reference with a label, so the assertion can
        // tell which callback ran.
        client.connect(config, "phone", false, new IChannelProvider.IChannelStatusCallback() {
            public void onConnectionSuccess() { connected.set(true); }
            public void onConnectionFailure(BelsarioError error) { lost.set("failure " + error.getError()); }
            public void onDisconnection(BelsarioError error) { lost.set("disconnection " + error.getError()); }
        });
        try {
            assertTrue(TestLoop.await(() -> connected.get() != null, 10000));
            // The socket is closed and the flag set only after the handshake succeeded, so the
            // lost link must be reported as a disconnection.
            tv.stop();
            gone.set(true);
            // This hello is sent on the closed link.
            client.hello("req");
            // The wait here is longer, 15000 ms.
            assertTrue(TestLoop.await(() -> lost.get() != null, 15000));
            assertEquals("disconnection WEB_SOCKET_ERROR", lost.get());
        } finally {
            client.disconnect();
            tv.stop();
        }
    }
}
