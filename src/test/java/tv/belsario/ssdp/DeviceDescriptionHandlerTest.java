/*
 * Drives a namespace-aware SAX parse of a built-up device description through
 * DeviceDescriptionHandler and checks what it writes into an SsdpInstance. The helper describe
 * makes the instance first, from a USN and a location. It wraps the given device fragment in a
 * root element that declares the default device namespace and an av prefix, and the handler then
 * fills that same object in place. The tests read its public fields and getOrigin, covering vendor
 * elements, a modelDetails composed from them, and an embedded device inside deviceList that must
 * leave the root device's values alone.
 */
package tv.belsario.ssdp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import tv.belsario.device.DeviceType2;
import tv.belsario.discovery.instances.SsdpInstance;

@RunWith(RobolectricTestRunner.class)
public class DeviceDescriptionHandlerTest {

    /**
     * Returns the same SsdpInstance it handed to the handler, so every field asserted later was
     * set during the parse; only the constructor values exist before any XML is read.
     */
    private static SsdpInstance describe(String usn, String device) throws Exception {
        SsdpInstance service = new SsdpInstance(SsdpSocket.SEARCH_DIAL, "127.0.0.2", "server", usn, "http://127.0.0.2/dd.xml");
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // Namespace awareness lets elements under the av prefix, and under the sec prefix declared
        // inline further down, arrive with their namespace URIs rather than as bare qualified
        // names.
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        reader.setContentHandler(new DeviceDescriptionHandler(service));
        // The device argument is spliced between the device tags without escaping, so callers must
        // pass well-formed XML and write entities such as &amp; themselves.
        reader.parse(new InputSource(new StringReader("<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\""
                + " xmlns:av=\"urn:schemas-sony-com:av\"><specVersion><major>1</major></specVersion><device>" + device + "</device></root>")));
        return service;
    }

    @Test
    public void readsTheDeviceFieldsAndTheVendorFixes() throws Exception {
        SsdpInstance roku = describe("uuid:29600009-5406-1005-8080-1234567890ab::urn:dial-multiscreen-org:service:dial:1",
                "<deviceType>urn:roku-com:device:player:1-0</deviceType><friendlyName>Den</friendlyName>"
                        + "<manufacturer>Roku</manufacturer><modelName>Roku Express</modelName><modelNumber>3930X</modelNumber>"
                        + "<serialNumber>X001</serialNumber><UDN>uuid:29600009-5406-1005-8080-1234567890ab</UDN>");
        assertEquals("Den", roku.friendlyName);
        assertEquals("3930X", roku.modelNumber);
        assertEquals("X001", roku.serialNumber);
        assertEquals("uuid:29600009-5406-1005-8080-1234567890ab", roku.deviceId);
        // The origin is not passed to the constructor, which gets only the search type, address,
        // server, USN and location, so DeviceType2.RokuDeviceType here comes from the parsed
        // description.
        assertEquals(DeviceType2.RokuDeviceType, roku.getOrigin());

        // No UDN is given, so deviceId can only come from X_DIALEX_DeviceID in the av namespace;
        // the asserted modelDetails matches neither modelName nor modelDescription, so it is
        // composed rather than copied.
        SsdpInstance bdp = describe("uuid:00000000-0000-1010-8000-f0bf97aaaaaa::urn:dial-multiscreen-org:service:dial:1",
                "<friendlyName>BDP</friendlyName><manufacturer>Sony Corporation</manufacturer><modelName>BDP-S6700</modelName>"
                        + "<modelDescription>Blu-ray Disc Player</modelDescription>"
                        + "<av:X_DIALEX_DeviceInfo><av:X_DIALEX_DeviceID>F0BF97AAAAAA</av:X_DIALEX_DeviceID>"
                        + "<av:X_DIALEX_DeviceType>BDP_DIAL</av:X_DIALEX_DeviceType></av:X_DIALEX_DeviceInfo>");
        assertEquals("F0BF97AAAAAA", bdp.deviceId);
        assertEquals("Sony Blu-ray Player", bdp.modelDetails);
        assertEquals(DeviceType2.SonyBlurayDeviceType, bdp.getOrigin());

        // ProductCap is in a namespace declared on the element itself, and its comma-separated
        // text is what leads to the composed modelDetails asserted below.
        SsdpInstance samsung = describe("uuid:samsung-2", "<manufacturer>Samsung Electronics</manufacturer>"
                + "<modelName>UN55</modelName><sec:ProductCap xmlns:sec=\"http://www.sec.co.kr/dlna\">Tizen,Y2016</sec:ProductCap>");
        assertEquals("Samsung Tizen TV", samsung.modelDetails);
    }

    @Test
    public void theRootDeviceKeepsItsFieldsBesideAnEmbeddedDevice() throws Exception {
        // The inner device has its own deviceType, friendlyName, manufacturer and UDN, and
        // modelName comes after deviceList closes. The asserts pass only if the inner values stay
        // out of the root fields and the root is still written once the inner device ends.
        SsdpInstance tv = describe("uuid:tv-1::urn:dial-multiscreen-org:service:dial:1",
                "<deviceType>urn:schemas-upnp-org:device:Basic:1</deviceType><friendlyName>Den &amp; Hall</friendlyName>"
                        + "<manufacturer>Acme</manufacturer><UDN>uuid:tv-1</UDN><deviceList><device>"
                        + "<deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType><friendlyName>Renderer</friendlyName>"
                        + "<manufacturer>Acme Audio</manufacturer><UDN>uuid:tv-1-renderer</UDN></device></deviceList>"
                        + "<modelName>X1</modelName>");
        // The &amp; entity arrives decoded, and a SAX parser may split that text over several
        // characters callbacks, so the handler's text must be joined before it is stored.
        assertEquals("Den & Hall", tv.friendlyName);
        assertEquals("Acme", tv.manufacturer);
        assertEquals("uuid:tv-1", tv.deviceId);
        assertEquals("urn:schemas-upnp-org:device:Basic:1", tv.deviceServiceType);
        assertEquals("X1", tv.modelName);
    }
}
