package tv.belsario.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.belsario.WebOsServer;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.device.Device;
import tv.belsario.device.DeviceType2;
import tv.belsario.discovery.instances.ServiceType;
import tv.belsario.prefs.LocalPrefs;
import tv.belsario.utils.BelsarioError;

@RunWith(RobolectricTestRunner.class)
public class LgWebOsControllerTest {

    private WebOsServer tv;

    @After
    public void tearDown() throws Exception {
        tv.stop();
        ConfigManager.removeInstance();
    }

    @Test
    public void pairsWithThePinAndLaunches() throws Exception {
        TvFixture.start();
        // The last two arguments are the PIN the server accepts and the app it reports in the
        // foreground after a launch, which matches the appStoreId that TvFixture gives lg_webos.
        tv = new WebOsServer("127.0.0.23", 3000, "4321", "tv.belsario.receiver");
        Device lg = TvFixture.device(DeviceType2.LgWebOsDeviceType, "lg-23");
        // The LG_WEBOS service carries only the host, with a null control URL.
        TvFixture.ssdp(lg, ServiceType.LG_WEBOS, "127.0.0.23", null);
        LgWebOsController controller = new LgWebOsController(lg);

        // the TV shows a PIN: pairing is not done yet
        LaunchResult<Boolean> paired = new LaunchResult<>();
        controller.checkPairing(paired);
        assertEquals(false, paired.await());
        LaunchResult<Boolean> wrong = new LaunchResult<>();
        // A wrong PIN must report false and must not complete pairing; the right PIN follows on
        // the same controller.
        controller.confirmPairing("0000", wrong);
        assertEquals(false, wrong.await());
        LaunchResult<Boolean> confirmed = new LaunchResult<>();
        controller.confirmPairing("4321", confirmed);
        assertEquals(true, confirmed.await());
        // The client key from pairing is saved under the same id-plus-type string that
        // TvFixture.ssdp uses as the service's serviceUuid.
        assertEquals("standin-client-key", LocalPrefs.getWebosPin("lg-23-" + ServiceType.LG_WEBOS));

        LaunchResult<Boolean> launched = new LaunchResult<>();
        controller.launch(null, false, launched);
        assertEquals(true, launched.await());
        assertEquals("tv.belsario.receiver", tv.getForegroundApp());
        // the TV was woken with the config's key on its pointer socket first
        assertTrue(tv.buttons.size() >= 1);

        LaunchResult<Boolean> installed = new LaunchResult<>();
        controller.checkAppInstalled(installed);
        assertEquals(true, installed.await());
        // The raw outcome held in result must not be a BelsarioError, so a true that arrives
        // alongside an error would still fail.
        assertTrue(!(installed.result.get() instanceof BelsarioError));
    }
}
