/*
 * Robolectric test that sets up a Chromecast device with a Google Cast service through TvFixture.
 * It lets ReflectiveControllerFactory pick the device's controller, then drives launch, the
 * running-app check, media status and disconnect through the controller session and the
 * GoogleCastFacade singleton. The ConfigManager singleton is removed after each test so later
 * tests start without this config.
 */
package tv.belsario.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.os.Bundle;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.belsario.config.api.ConfigManager;
import tv.belsario.controller.factory.ReflectiveControllerFactory;
import tv.belsario.device.Device;
import tv.belsario.device.DeviceType2;
import tv.belsario.device.remote.controller.SyncDeviceController;
import tv.belsario.discovery.instances.GoogleCastInstance;
import tv.belsario.discovery.instances.ServiceType;
import tv.belsario.sync.channel.implementations.googlecast.GoogleCastFacade;
import tv.belsario.sync.client.impl.googlecast.GoogleCastConverter;

@RunWith(RobolectricTestRunner.class)
public class GoogleCastDeviceTest {

    @After
    public void tearDown() {
        ConfigManager.removeInstance();
    }

    @Test
    public void launchesTheReceiverAppOnTheCastDevice() throws Exception {
        TvFixture.start();
        Bundle fields = new Bundle();
        fields.putString("deviceId", "cast-27");
        fields.putString("host", "127.0.0.27");
        Bundle extras = new Bundle();
        // The device fields sit under the bundle key that CastDevice.getFromBundle reads. The id
        // and host match the fixture's device and service address.
        extras.putBundle("com.google.android.gms.cast.EXTRA_CAST_DEVICE", fields);
        GoogleCastInstance cast = new GoogleCastInstance();
        cast.castDevice = CastDevice.getFromBundle(extras);
        Device chromecast = TvFixture.device(DeviceType2.ChromecastDeviceType, "cast-27");
        TvFixture.service(chromecast, ServiceType.GOOGLECAST, cast, "127.0.0.27");
        SyncDeviceController session = ReflectiveControllerFactory.createController(chromecast);
        // The factory is expected to pick GoogleCastDevice for this device type and service.
        assertSame(GoogleCastDevice.class, TvFixture.controllerOf(session).getClass());

        // LaunchResult collects the callback's value, and await waits for it.
        LaunchResult<Boolean> launched = new LaunchResult<>();
        session.launch(null, false, launched);
        assertEquals(true, launched.await());
        // the config's receiver app runs on the device, in the session that the launch opened
        assertEquals("B3E5A1C7", GoogleCastFacade.getInstance().getRunningApplicationId());
        LaunchResult<Boolean> running = new LaunchResult<>();
        session.isAppRunning(running);
        assertEquals(true, running.await());
        // a video stopped on the device is reported as interrupted
        GoogleCastFacade.getInstance().load(new MediaInfo.Builder("http://127.0.0.27/video.m3u8").build(), 0);
        GoogleCastFacade.getInstance().stop();
        assertEquals("INTERRUPTED", GoogleCastConverter.toVideoStatus(GoogleCastFacade.getInstance().getMediaStatus()).getVideoStatus());

        // Disconnecting with this reason is expected to leave the facade disconnected as well.
        session.unLaunchApp("USER_INVOKED_DISCONNECT");
        assertFalse(GoogleCastFacade.getInstance().isConnected());
    }
}
