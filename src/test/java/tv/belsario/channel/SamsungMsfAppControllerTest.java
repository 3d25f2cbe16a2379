package tv.belsario.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.belsario.MsfAppServer;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.device.Device;
import tv.belsario.device.DeviceType2;
import tv.belsario.discovery.instances.SamsungMsfInstance;
import tv.belsario.discovery.instances.ServiceType;

@RunWith(RobolectricTestRunner.class)
public class SamsungMsfAppControllerTest {

    private MsfAppServer tv;

    @After
    public void tearDown() throws Exception {
        tv.stop();
        ConfigManager.removeInstance();
    }

    @Test
    public void checksTheAppAndLaunchesIt() throws Exception {
        TvFixture.start();
        // The second argument is the app id the server knows, and the launch must start that same
        // id.
        tv = new MsfAppServer("127.0.0.24", "111299001912");
        Device samsung = TvFixture.device(DeviceType2.SamsungTizenDeviceType, "sam-24");
        SamsungMsfInstance msf = new SamsungMsfInstance();
        // The controller reaches the TV only through this service URL, so it must be set before
        // TvFixture.service registers the instance.
        msf.serviceUrl = tv.getServiceUrl();
        TvFixture.service(samsung, ServiceType.SAMSUNG_MSF, msf, "127.0.0.24");
        SamsungMsfAppController controller = new SamsungMsfAppController(samsung);

        // The installed and not-running checks run before the launch, so the running flag seen
        // afterwards is caused by the launch.
        TvFixture.assertInstalledAndStopped(controller);

        LaunchResult<Boolean> launched = new LaunchResult<>();
        controller.launch(null, false, launched);
        assertEquals(true, launched.await());
        assertTrue(tv.isRunning("111299001912"));
        // requests.get(0) is the first request after the two checks, and it must carry the
        // ms.application.start method.
        assertTrue(tv.requests.get(0).contains("ms.application.start"));
        // The start message must not send an empty deviceid field.
        assertFalse(tv.requests.get(0).contains("\"deviceid\":\"\""));
    }
}
