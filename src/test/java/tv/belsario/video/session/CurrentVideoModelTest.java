/*
 * Robolectric test that follows a video from the phone to a TV receiver and back. connectedTv
 * builds a test Device whose SyncDeviceController uses a sync channel to a SyncReceiver on a
 * PubSubServer, then waits for the connection callback. The test makes that TV the current,
 * screen-connected device and loads a video. It then drives pause, play and seek through a
 * BelsarioSession's VideoClient. Finally it checks the messages the receiver got, the position and
 * guid held by the CurrentVideoModel singleton, and the statuses passed to a listener. tearDown
 * resets the singletons, removes the config and stops the sync fixture, because these outlive each
 * test.
 */
package tv.belsario.video.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.belsario.PubSubServer;
import standin.belsario.SyncReceiver;
import tv.belsario.TestLoop;
import tv.belsario.api.ScreenType;
import tv.belsario.api.session.BelsarioSession;
import tv.belsario.api.session.VideoClient;
import tv.belsario.api.session.VideoStatus;
import tv.belsario.channel.TvFixture;
import tv.belsario.command.VideoInfo;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.config.api.SyncChannelConfig;
import tv.belsario.device.Device;
import tv.belsario.device.DeviceType2;
import tv.belsario.device.connection.CurrentDeviceModel;
import tv.belsario.device.connection.CurrentDeviceModelFactory;
import tv.belsario.device.remote.controller.DeviceConfig;
import tv.belsario.device.remote.controller.SyncDeviceController;
import tv.belsario.sync.IChannelProvider;
import tv.belsario.sync.SyncFixture;
import tv.belsario.sync.client.factory.SyncClientFactory;
import tv.belsario.utils.BelsarioError;

@RunWith(RobolectricTestRunner.class)
public class CurrentVideoModelTest {

    private final CurrentVideoModel model = CurrentVideoModel.getInstance();

    @After
    public void tearDown() {
        model.onDisconnect();
        CurrentDeviceModelFactory.getInstance().disconnectCurrent();
        ConfigManager.removeInstance();
        SyncFixture.stop();
    }

    /** A TV whose controller is connected to its receiver app over the pub/sub stand-in. */
    public static Device connectedTv(PubSubServer server, String ip, SyncReceiver[] receiver) {
        Device tv = TvFixture.device(DeviceType2.TEST, "tv-" + ip);
        tv.ipAddress = ip;
        SyncDeviceController controller = new SyncDeviceController(tv);
        controller.setConfig(DeviceConfig.TEST);
        controller.channel = SyncClientFactory.createClient(tv, DeviceConfig.TEST);
        tv.session = controller;
        SyncChannelConfig config = controller.getCurrentSyncConfig();
        // The receiver is created on the config's channel id before connectToSync runs, so it
        // listens on the channel the controller is about to use.
        receiver[0] = new SyncReceiver(server, config.getChannelId());
        // Stays null until a callback runs, then holds true on success or the BelsarioError from a
        // failure or disconnection. The wait stops on either, and the equality check turns an
        // error into a failed assertion.
        Object[] connected = new Object[1];
        controller.connectToSync(config, false, new IChannelProvider.IChannelStatusCallback() {
            public void onConnectionSuccess() { connected[0] = true; }
            public void onConnectionFailure(BelsarioError error) { connected[0] = error; }
            public void onDisconnection(BelsarioError error) { connected[0] = error; }
        });
        assertTrue(TestLoop.await(() -> connected[0] != null, 15000));
        assertEquals(true, connected[0]);
        return tv;
    }

    /**
     * Builds a VideoInfo with the given guid and a fixed title, streamed as HLS without DRM from
     * the test resource match.m3u8.
     */
    public static VideoInfo video(String guid) {
        VideoInfo video = new VideoInfo(guid, "Match of the day", null, false);
        // a two-minute HLS playlist, which the receiver reads for the duration that it reports
        video.getStreamInfo().setVideoURL(CurrentVideoModelTest.class.getResource("match.m3u8").toString());
        video.getStreamInfo().setScreenProtocol(ScreenType.Protocol.HLS);
        video.getStreamInfo().setDRM(ScreenType.DRM.NONE);
        return video;
    }

    @Test
    public void playPauseAndSeekBecomeSyncMessagesAndStatusUpdatesTheModel() throws Exception {
        TvFixture.start();
        PubSubServer server = SyncFixture.start();
        SyncReceiver[] receiver = new SyncReceiver[1];
        Device tv = connectedTv(server, "127.0.0.41", receiver);
        CurrentDeviceModel devices = CurrentDeviceModelFactory.getInstance();
        // The TV is selected and marked screen connected before onConnectedDeviceStateChange, so
        // the model sees the finished state. setCurrentVideo then records guid-41 at position 0
        // before the load is sent.
        devices.selectDevice(tv);
        devices.changeState(CurrentDeviceModel.ConnectionState.SCREEN_CONNECTED, tv);
        model.onConnectedDeviceStateChange();
        model.setCurrentVideo(video("guid-41"), 0);
        // Loading through the controller is expected to deliver start_video to the receiver.
        tv.session.loadVideo(video("guid-41"), 0);
        assertTrue(TestLoop.await(() -> receiver[0].received.contains("start_video"), 10000));

        BelsarioSession session = new BelsarioSession(tv);
        VideoClient videoClient = session.getVideoClient();
        // Statuses are appended by the listener while the waits below read the list.
        List<VideoStatus> statuses = new CopyOnWriteArrayList<>();
        videoClient.addVideoStatusListener(statuses::add);

        videoClient.pause();
        assertTrue(TestLoop.await(() -> receiver[0].received.contains("pause"), 10000));
        // At least one status must arrive after the pause before play and seek are sent.
        assertTrue(TestLoop.await(() -> !statuses.isEmpty(), 10000));
        videoClient.play();
        // 30000 ms is 30 s into the two-minute playlist.
        videoClient.seek(30000);
        assertTrue(TestLoop.await(() -> receiver[0].received.contains("seek"), 10000));
        // play is checked only after seek has arrived, which expects play to be delivered no later
        // than seek.
        assertTrue(receiver[0].received.contains("play"));

        // the TV's status after the seek moves the model and reaches the session's listener
        assertTrue(TestLoop.await(() -> model.getCurrentPosition() == 30000, 10000));
        assertEquals("guid-41", model.getCurrentVideo().getGuid());
        // Only the newest status has to reach 30000. Earlier entries may still hold older
        // positions.
        assertTrue(TestLoop.await(() -> statuses.get(statuses.size() - 1).getStreamPosition() == 30000, 10000));
    }
}
