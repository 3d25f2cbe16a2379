/*
 * Builds an Xbox controller through ReflectiveControllerFactory, as the SDK would, and checks that
 * it needs a DIAL service before it can act. The device first has no services, so the installed
 * check reports false. Then a DIAL service on a TvDeviceServer is added to the same device, and
 * the same session finds the app, sees it stopped and launches it.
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
public class XboxOneControllerTest {

    private TvDeviceServer tv;

    @After
    public void tearDown() {
        tv.stop();
        ConfigManager.removeInstance();
    }

    @Test
    public void launchesTheReceiverAppOnceItsDialServiceIsFound() throws Exception {
        TvFixture.start();
        // 9BEL is the appStoreId TvFixture gives xbox_one, and the app is installed under the DIAL
        // name belsario.
        tv = new TvDeviceServer("127.0.0.26").addApp("9BEL", "belsario", true);
        Device xbox = TvFixture.device(DeviceType2.XboxDeviceType, "xbox-26");
        // The session returned is the outer wrapper; the checks below go through all its
        // extensions.
        SyncDeviceController session = ReflectiveControllerFactory.createController(xbox);
        // controllerOf unwraps to the bare controller to check which class the factory chose.
        assertSame(XboxOneDialController.class, TvFixture.controllerOf(session).getClass());

        // no DIAL service found yet: the app is reported not installed
        LaunchResult<Boolean> installed = new LaunchResult<>();
        session.checkAppInstalled(installed);
        assertEquals(false, installed.await());

        // Added after the session was built, so the controller must read the device's services
        // when it is called, not when it is created.
        TvFixture.ssdp(xbox, ServiceType.DIAL, "127.0.0.26", tv.getUrl() + "apps/");
        TvFixture.assertInstalledAndStopped(session);
        LaunchResult<Boolean> launched = new LaunchResult<>();
        session.launch(null, false, launched);
        assertEquals(true, launched.await());
        assertTrue(tv.isRunning("belsario"));
    }
}
