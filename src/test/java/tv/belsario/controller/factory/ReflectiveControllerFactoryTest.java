package tv.belsario.controller.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.belsario.channel.DialBasicController;
import tv.belsario.channel.LgWebOsController;
import tv.belsario.channel.RokuController;
import tv.belsario.channel.SamsungMsfAppController;
import tv.belsario.channel.TvFixture;
import tv.belsario.channel.XboxOneDialController;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.controller.metrics.DeviceClientMetricsExtension;
import tv.belsario.controller.metrics.MetricsDeviceController;
import tv.belsario.device.Device;
import tv.belsario.device.DeviceType2;
import tv.belsario.device.extension.DeviceClientExtension;
import tv.belsario.device.extension.connection.LaunchSyncConnectionExtension;
import tv.belsario.device.remote.controller.DeviceConfig;
import tv.belsario.device.remote.controller.SyncDeviceController;
import tv.belsario.discovery.instances.SamsungMsfInstance;
import tv.belsario.discovery.instances.ServiceType;
import tv.belsario.sync.monitor.AppDisconnectionExtension;

@RunWith(RobolectricTestRunner.class)
public class ReflectiveControllerFactoryTest {

    @After
    public void tearDown() {
        // Drops the config that TvFixture.start installed.
        ConfigManager.removeInstance();
    }

    private static Device tv(DeviceType2 type, ServiceType... services) {
        // The id is the kind's config key with -9 appended, for example roku-9.
        Device device = TvFixture.device(type, type.configKey + "-9");
        for (ServiceType service : services) {
            // Each listed service points at the same host and URL.
            TvFixture.ssdp(device, service, "127.0.0.99", "http://127.0.0.99:9/");
        }
        return device;
    }

    @Test
    public void eachKindOfTvGetsItsController() throws Exception {
        TvFixture.start();

        // A Roku device needs both ECP and DIAL, the services its kind lists.
        SyncDeviceController roku = ReflectiveControllerFactory.createController(tv(DeviceType2.RokuDeviceType, ServiceType.ECP, ServiceType.DIAL));
        // metrics outside, then the connection strategy, the disconnection monitor, the controller
        assertSame(MetricsDeviceController.class, roku.getClass());
        // Two casts: the outer metrics wrapper's delegate is the connection extension, and its
        // delegate is the disconnection monitor.
        DeviceClientExtension strategy = (DeviceClientExtension) ((DeviceClientExtension) roku).delegate;
        assertSame(LaunchSyncConnectionExtension.class, strategy.getClass());
        assertSame(AppDisconnectionExtension.class, strategy.delegate.getClass());
        assertSame(RokuController.class, TvFixture.controllerOf(roku).getClass());
        // The wrapped Roku session reports that its receiver app must be installed.
        assertTrue(roku.requiresAppInstall());

        // A generic smart TV with only DIAL gets the basic DIAL controller.
        assertSame(DialBasicController.class,
                TvFixture.controllerOf(ReflectiveControllerFactory.createController(tv(DeviceType2.GenericSmartTvDeviceType, ServiceType.DIAL))).getClass());
        // The Xbox gets its own DIAL controller class.
        assertSame(XboxOneDialController.class,
                TvFixture.controllerOf(ReflectiveControllerFactory.createController(tv(DeviceType2.XboxDeviceType, ServiceType.DIAL))).getClass());

        // the websocket TVs report their failures to the metrics
        SyncDeviceController lg = ReflectiveControllerFactory.createController(tv(DeviceType2.LgWebOsDeviceType, ServiceType.LG_WEBOS));
        // The LG session is wrapped by DeviceClientMetricsExtension on the outside rather than by
        // MetricsDeviceController, unlike the Roku session.
        assertSame(DeviceClientMetricsExtension.class, lg.getClass());
        assertSame(LgWebOsController.class, TvFixture.controllerOf(lg).getClass());
        // The wrapped LG session reports that it needs pairing.
        assertTrue(lg.requiresPairing());
        // the PIN screen asks for as many digits as the TV's pairing takes
        assertEquals(4, lg.getPinLength());

        // Samsung is set up through TvFixture.service, since its controller reads the MSF service
        // URL rather than an SSDP control URL.
        Device samsung = TvFixture.device(DeviceType2.SamsungTizenDeviceType, "sam-9");
        SamsungMsfInstance msf = new SamsungMsfInstance();
        msf.serviceUrl = "http://127.0.0.99:9/api/v2/";
        TvFixture.service(samsung, ServiceType.SAMSUNG_MSF, msf, "127.0.0.99");
        assertSame(SamsungMsfAppController.class, TvFixture.controllerOf(ReflectiveControllerFactory.createController(samsung)).getClass());
    }

    @Test
    public void devicesWithoutAControllerGetNone() throws Exception {
        TvFixture.start();
        // an unknown kind, a kind the config does not allow, a kind with no controller
        assertNull(ReflectiveControllerFactory.createController(tv(DeviceType2.UNKNOWN)));
        // SonyBlurayDeviceType is not in the allowed screens, so it gets no controller even with
        // DIAL.
        assertNull(ReflectiveControllerFactory.createController(tv(DeviceType2.SonyBlurayDeviceType, ServiceType.DIAL)));
        // AirPlay maps to UNSUPPORTED in ControllerTypeMap, so no controller type exists for it.
        assertEquals(DeviceConfig.UNSUPPORTED, ControllerTypeMap.toControllerType(tv(DeviceType2.AirPlayDeviceType)));
        // A null device gives null.
        assertNull(ReflectiveControllerFactory.createController(null));
        // a generic TV whose app is the full one is reached with the full DIAL controller
        assertEquals(DeviceConfig.IT_COMMON_FULL, ControllerTypeMap.toControllerTypeForConfig(
                tv(DeviceType2.GenericSmartTvDeviceType), appType("full")));
        // Any app type other than full, such as lite, gives the common controller type.
        assertEquals(DeviceConfig.IT_COMMON, ControllerTypeMap.toControllerTypeForConfig(
                tv(DeviceType2.GenericSmartTvDeviceType), appType("lite")));
    }

    /**
     * Sets the app type on the generic kind's config for
     * ControllerTypeMap.toControllerTypeForConfig to read.
     */
    private static tv.belsario.config.api.ScreenDeviceConfig appType(String type) throws Exception {
        tv.belsario.config.api.ScreenDeviceConfig config = DeviceType2.GenericSmartTvDeviceType.getScreenDeviceConfig();
        config.mAppType = type;
        return config;
    }
}
