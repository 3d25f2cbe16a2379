/*
 * Checks that the factory gives an AmazonDeviceType device a FireTvController and that it launches
 * the app over DIAL. It also checks that launchAppStore succeeds once the
 * whisperplay.install.devices property lists this device.
 */
package tv.belsario.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.belsario.TvDeviceServer;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.controller.factory.ReflectiveControllerFactory;
import tv.belsario.device.Device;
import tv.belsario.device.DeviceType2;
import tv.belsario.device.remote.controller.SyncDeviceController;
import tv.belsario.discovery.instances.ServiceType;

@RunWith(RobolectricTestRunner.class)
public class FireTvControllerTest {

    private TvDeviceServer tv;

    @After
    public void tearDown() {
        // The property is process-wide, so it is cleared here before the server stops and cannot
        // leak into the next test.
        System.clearProperty("whisperplay.install.devices");
        tv.stop();
        ConfigManager.removeInstance();
    }

    @Test
    public void launchesTheReceiverAppOverDialAndInstallsFromTheStore() throws Exception {
        TvFixture.start();
        tv = new TvDeviceServer("127.0.0.25").addApp("B00BEL", "belsario", true);
        Device fireTv = TvFixture.device(DeviceType2.AmazonDeviceType, "fire-25");
        TvFixture.ssdp(fireTv, ServiceType.DIAL, "127.0.0.25", tv.getUrl() + "apps/");
        SyncDeviceController session = ReflectiveControllerFactory.createController(fireTv);
        assertSame(FireTvController.class, TvFixture.controllerOf(session).getClass());

        // The session, not the inner controller, answers the installed and stopped checks.
        TvFixture.assertInstalledAndStopped(session);
        LaunchResult<Boolean> launched = new LaunchResult<>();
        session.launch(null, false, launched);
        assertEquals(true, launched.await());
        assertTrue(tv.isRunning("belsario"));

        // the install service of the Fire TV of that name installs the app from the store
        System.setProperty("whisperplay.install.devices", "Kitchen,TV fire-25");
        LaunchResult<Boolean> installed = new LaunchResult<>();
        session.launchAppStore(installed);
        assertEquals(true, installed.await());
    }
}
