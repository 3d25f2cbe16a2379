/*
 * Feeds ParserRegistry.parse hand-built NsdServiceInfo replies, one per mDNS service type, and
 * checks which DeviceInfo fields it fills from the service name, the host and the TXT attributes.
 * A type that the registry doesn't map yields null.
 */
package tv.belsario.discovery.mdns.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.nsd.NsdServiceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;

import tv.belsario.device.DeviceType2;
import tv.belsario.discovery.instances.DeviceInfo;
import tv.belsario.discovery.instances.ServiceType;

@RunWith(RobolectricTestRunner.class)
public class ParserRegistryTest {

    /**
     * attributes alternate key and value, so their count must be even. Every reply uses the host
     * 127.0.0.4.
     */
    private static NsdServiceInfo reply(String type, String name, String... attributes) throws Exception {
        NsdServiceInfo info = new NsdServiceInfo();
        info.setServiceType(type);
        info.setServiceName(name);
        info.setHost(InetAddress.getByName("127.0.0.4"));
        for (int i = 0; i < attributes.length; i += 2) {
            info.setAttribute(attributes[i], attributes[i + 1]);
        }
        return info;
    }

    @Test
    public void mapsTheTxtRecordsOfEachServiceType() throws Exception {
        DeviceInfo vizio = ParserRegistry.parse(reply(ServiceType.VIZIOCAST.mdnsType, "Living Room",
                "cid", "abc", "eth", "00:11:22:33:44:55", "mdl", "P65-F1", "mver", "4.1"));
        assertEquals(ServiceType.VIZIOCAST, vizio.serviceType);
        // deviceId is the cid attribute with "mdns:" put in front.
        assertEquals("mdns:abc", vizio.deviceId);
        assertEquals("00:11:22:33:44:55", vizio.macAddress);
        assertEquals("P65-F1", vizio.modelName);
        assertEquals("4.1", vizio.deviceVersion);
        assertEquals("Living Room", vizio.friendlyName);
        // For this type internalIp is the host followed by a dash and a type suffix, and the map
        // id equals it. The AIRPLAY case below shows a bare host instead.
        assertEquals("127.0.0.4-VIZIO_SMARTCAST", vizio.internalIp);
        assertEquals(vizio.internalIp, vizio.internalMapId);
        assertEquals(DeviceType2.VizioSmartcastDeviceType, vizio.getOrigin());

        DeviceInfo airplay = ParserRegistry.parse(reply(ServiceType.AIRPLAY.mdnsType, "Apple TV",
                "deviceid", "AA:BB", "model", "AppleTV5,3", "osvers", "14.0"));
        assertEquals("AA:BB", airplay.deviceId);
        assertEquals("AppleTV5,3", airplay.modelNumber);
        // manufacturer is not in the TXT record, so the parser sets it for this type.
        assertEquals("Apple", airplay.manufacturer);
        assertEquals("127.0.0.4", airplay.internalIp);

        DeviceInfo tivo = ParserRegistry.parse(reply(ServiceType.TIVO.mdnsType, "TiVo", "TSN", "TSN1", "platformName", "Bolt"));
        assertEquals("TSN1", tivo.serialNumber);
        assertEquals("Bolt", tivo.modelName);

        // A type that no parser handles, such as a printer, gives null rather than an empty
        // DeviceInfo.
        assertNull(ParserRegistry.parse(reply("_printer._tcp.", "Printer")));
    }
}
