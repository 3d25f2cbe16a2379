/*
 * Exercises DialAppController against a local DIAL server. The app is found installed and stopped,
 * a launch that requires a running app fails with a BelsarioError and starts nothing, and a plain
 * launch then starts it.
 */
package tv.belsario.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.belsario.TvDeviceServer;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.device.Device;
import tv.belsario.device.DeviceType2;
import tv.belsario.discovery.instances.ServiceType;
import tv.belsario.utils.BelsarioError;

@RunWith(RobolectricTestRunner.class)
public class DialAppControllerTest {

    private TvDeviceServer tv;

    @After
    public void tearDown() {
        tv.stop();
        ConfigManager.removeInstance();
    }

    @Test
    public void queriesTheAppAndLaunchesIt() throws Exception {
        TvFixture.start();
        tv = new TvDeviceServer("127.0.0.22").addApp("1", "belsario", true);
        Device smartTv = TvFixture.device(DeviceType2.GenericSmartTvDeviceType, "tv-22");
        // The DIAL service URL is the server's apps/ path, where app queries and launches go.
        TvFixture.ssdp(smartTv, ServiceType.DIAL, "127.0.0.22", tv.getUrl() + "apps/");
        DialAppController controller = new DialAppController(smartTv);

        TvFixture.assertInstalledAndStopped(controller);

        // a session that needs the app running does not launch it
        LaunchResult<Boolean> resumed = new LaunchResult<>();
        controller.launch(null, true, resumed);
        // An error, not null, must come back, so the callback has to be called rather than left
        // waiting until the timeout.
        assertTrue(resumed.await() instanceof BelsarioError);
        assertFalse(tv.isRunning("belsario"));

        LaunchResult<Boolean> launched = new LaunchResult<>();
        // The same controller launches after the refused attempt, so a failed launch leaves it
        // usable.
        controller.launch(null, false, launched);
        assertEquals(true, launched.await());
        assertTrue(tv.isRunning("belsario"));
    }
}
