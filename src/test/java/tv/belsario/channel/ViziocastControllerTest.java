package tv.belsario.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import standin.belsario.SmartCastServer;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.device.Device;
import tv.belsario.device.DeviceType2;
import tv.belsario.discovery.instances.DeviceInfo;
import tv.belsario.discovery.instances.ServiceType;

@RunWith(RobolectricTestRunner.class)
public class ViziocastControllerTest {

    private SmartCastServer tv;
    /**
     * Captured when the test object is built, before the test replaces the default, so tearDown
     * can restore it.
     */
    private final SSLSocketFactory platformFactory = HttpsURLConnection.getDefaultSSLSocketFactory();

    @After
    public void tearDown() {
        // Restored first, so the default factory is reset before the server is stopped.
        HttpsURLConnection.setDefaultSSLSocketFactory(platformFactory);
        tv.stop();
        ConfigManager.removeInstance();
    }

    @Test
    public void pairsWithThePinShownAndLaunches() throws Exception {
        TvFixture.start();
        // the TV's self-signed certificate is trusted, as a paired phone would
        HttpsURLConnection.setDefaultSSLSocketFactory(SmartCastServer.sslContext(false).getSocketFactory());
        // 1357 is the PIN this server accepts; confirmPairing below sends it.
        tv = new SmartCastServer("127.0.0.1", 7345, "1357");
        Device vizio = TvFixture.device(DeviceType2.VizioSmartcastDeviceType, "vizio-1");
        // A plain DeviceInfo is enough: only the host is set, and the controller builds its URLs
        // from it.
        TvFixture.service(vizio, ServiceType.VIZIOCAST, new DeviceInfo(), "127.0.0.1");
        ViziocastController controller = new ViziocastController(vizio);

        LaunchResult<Boolean> paired = new LaunchResult<>();
        controller.checkPairing(paired);
        assertEquals(false, paired.await());

        LaunchResult<Boolean> wrong = new LaunchResult<>();
        controller.confirmPairing("0000", wrong);
        assertEquals(false, wrong.await());
        LaunchResult<Boolean> confirmed = new LaunchResult<>();
        controller.confirmPairing("1357", confirmed);
        assertEquals(true, confirmed.await());
        LaunchResult<Boolean> pairedNow = new LaunchResult<>();
        // The same controller now reports true, so the pairing is kept between calls.
        controller.checkPairing(pairedNow);
        assertEquals(true, pairedNow.await());

        // the paired phone launches the receiver app with its auth token
        LaunchResult<Boolean> launched = new LaunchResult<>();
        controller.launch(null, false, launched);
        assertEquals(true, launched.await());
        // Exactly one launch reaches the server, so a launch request that was retried or sent
        // twice would fail here.
        assertEquals(1, tv.launches.size());
        assertTrue(tv.launches.get(0).contains("tv.belsario.receiver"));
    }
}
