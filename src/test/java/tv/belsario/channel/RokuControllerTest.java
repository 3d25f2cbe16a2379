package tv.belsario.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.belsario.TvDeviceServer;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.device.Device;
import tv.belsario.device.DeviceType2;
import tv.belsario.device.remote.RemoteKeyCode;
import tv.belsario.discovery.instances.ServiceType;

@RunWith(RobolectricTestRunner.class)
public class RokuControllerTest {

    private TvDeviceServer tv;

    @After
    public void tearDown() {
        tv.stop();
        ConfigManager.removeInstance();
    }

    @Test
    public void launchesTheReceiverAppAndSendsAKey() throws Exception {
        TvFixture.start();
        // The app is registered with the Roku appStoreId from the config (12345) under the DIAL
        // name belsario; the final true marks it as installed.
        tv = new TvDeviceServer("127.0.0.21").addApp("12345", "belsario", true);
        Device roku = TvFixture.device(DeviceType2.RokuDeviceType, "roku-1");
        TvFixture.ssdp(roku, ServiceType.ECP, "127.0.0.21", tv.getUrl());
        // DIAL points at the apps/ path of the same server that answers ECP.
        TvFixture.ssdp(roku, ServiceType.DIAL, "127.0.0.21", tv.getUrl() + "apps/");
        RokuController controller = new RokuController(roku);

        LaunchResult<Boolean> launched = new LaunchResult<>();
        controller.launch(null, false, launched);
        assertEquals(true, launched.await());
        // The launch is checked on the server side by the DIAL name, not only by the callback's
        // true.
        assertTrue(tv.isRunning("belsario"));

        LaunchResult<Boolean> sent = new LaunchResult<>();
        controller.sendKey(RemoteKeyCode.KEY_CODE_SELECT, sent);
        assertEquals(true, sent.await());
        // The SELECT key code reaches the server as the Roku key name Select, and it is the first
        // key recorded.
        assertEquals("Select", tv.keys.get(0));
    }
}
