/*
 * Launches the receiver app on a RokuDeviceType device whose target app type is set to
 * RECEIVER_WITH_APPLETS. It checks that the factory picks AppletChannel, that the app then runs on
 * the DIAL server, and that launch_applet reaches the session's sync channel on the PubSubServer.
 */
package tv.belsario.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.belsario.PubSubServer;
import standin.belsario.SyncReceiver;
import standin.belsario.TvDeviceServer;
import tv.belsario.TestLoop;
import tv.belsario.applet.AppletChannel;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.config.api.TargetAppType;
import tv.belsario.controller.factory.ReflectiveControllerFactory;
import tv.belsario.device.Device;
import tv.belsario.device.DeviceType2;
import tv.belsario.device.remote.controller.SyncDeviceController;
import tv.belsario.discovery.instances.ServiceType;
import tv.belsario.sync.SyncFixture;

@RunWith(RobolectricTestRunner.class)
public class AppletChannelTest {

    private TvDeviceServer tv;

    @After
    public void tearDown() {
        tv.stop();
        ConfigManager.removeInstance();
        SyncFixture.stop();
    }

    @Test
    public void launchesTheReceiverAppThenStartsTheApplet() throws Exception {
        TvFixture.start();
        // the Roku's app is a receiver that runs applets
        DeviceType2.RokuDeviceType.getScreenDeviceConfig().mTargetAppType = TargetAppType.RECEIVER_WITH_APPLETS;
        PubSubServer server = SyncFixture.start();
        tv = new TvDeviceServer("127.0.0.28").addApp("12345", "belsario", true);
        Device roku = TvFixture.device(DeviceType2.RokuDeviceType, "roku-28");
        roku.ipAddress = "127.0.0.28";
        TvFixture.ssdp(roku, ServiceType.ECP, "127.0.0.28", tv.getUrl());
        TvFixture.ssdp(roku, ServiceType.DIAL, "127.0.0.28", tv.getUrl() + "apps/");
        SyncDeviceController session = ReflectiveControllerFactory.createController(roku);
        assertSame(AppletChannel.class, TvFixture.controllerOf(session).getClass());
        // The receiver subscribes to the session's channel id before the launch, so the applet
        // message cannot arrive unheard.
        SyncReceiver receiver = new SyncReceiver(server, session.getCurrentSyncConfig().getChannelId());

        LaunchResult<Boolean> connected = new LaunchResult<>();
        session.launchAndConnect(null, false, connected);
        // await returns true on success or the BelsarioError on failure, and gives null only if 15
        // s pass.
        assertEquals(true, connected.await());
        assertTrue(tv.isRunning("belsario"));
        // The applet message may follow the launch callback, so it is polled for up to 5 s.
        assertTrue(TestLoop.await(() -> receiver.received.contains("launch_applet"), 5000));
    }
}
