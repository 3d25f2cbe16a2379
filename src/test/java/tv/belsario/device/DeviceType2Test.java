/*
 * Checks how DeviceType2 maps strings to kinds and which services each kind requires. fromString
 * accepts the config key in any case, the enum name, and other names such as ROKU_TV or LG, and
 * returns UNKNOWN instead of throwing for text it does not know or for null. A kind lists the SSDP
 * service types it needs, in order, and answers whether a given one is required.
 */
package tv.belsario.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.belsario.discovery.instances.ServiceType;

@RunWith(RobolectricTestRunner.class)
public class DeviceType2Test {

    @Test
    public void fromStringTakesConfigKeysAndNamesAndGivesTheKind() {
        assertEquals(DeviceType2.RokuDeviceType, DeviceType2.fromString("roku"));
        // The enum's own name is accepted as well as the config key.
        assertEquals(DeviceType2.RokuDeviceType, DeviceType2.fromString("RokuDeviceType"));
        assertEquals(DeviceType2.RokuDeviceType, DeviceType2.fromString("ROKU_TV"));
        // Matching ignores case: SamsungTV_Tizen gives the Tizen kind.
        assertEquals(DeviceType2.SamsungTizenDeviceType, DeviceType2.fromString("SamsungTV_Tizen"));
        assertEquals(DeviceType2.LgWebOsDeviceType, DeviceType2.fromString("LG"));
        assertEquals(DeviceType2.UNKNOWN, DeviceType2.fromString("toaster"));
        assertEquals(DeviceType2.UNKNOWN, DeviceType2.fromString(null));
        // forType maps a type constant to its kind, and configKey gives the lower-case key used in
        // the config.
        assertEquals(DeviceType2.ChromecastDeviceType, DeviceType2.forType(DeviceType2.CHROMECAST));
        assertEquals("chromecast", DeviceType2.CHROMECAST.configKey);
    }

    @Test
    public void aKindNeedsAllItsServices() {
        // Order matters to assertArrayEquals: ECP before DIAL.
        assertArrayEquals(new ServiceType[]{ServiceType.ECP, ServiceType.DIAL}, DeviceType2.RokuDeviceType.getServiceTypes());
        assertTrue(DeviceType2.XboxDeviceType.isRequiredService(ServiceType.MEDIA_RENDERER));
        // The generic TV does not need a media renderer, while the Xbox does.
        assertFalse(DeviceType2.GenericSmartTvDeviceType.isRequiredService(ServiceType.MEDIA_RENDERER));
        // UNKNOWN lists no services, an empty array rather than null.
        assertEquals(0, DeviceType2.UNKNOWN.getServiceTypes().length);
    }
}
