package tv.belsario.ecp.apps;

import android.text.TextUtils;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import tv.belsario.discovery.instances.SsdpInstance;

/**
 * Parser for DeviceInfo
 *
 *
 */
public class DeviceInfoParser extends DefaultHandler {

    // -----------------
    // Properties
    // -----------------

    private String currentElement;

    /**
     * Holds the text of the current element; it is cleared at every start element.
     */
    private StringBuffer textBuffer = new StringBuffer();

    private SsdpInstance device;

    // -----------------
    // Constructor
    // -----------------

    public DeviceInfoParser(SsdpInstance device) {
        this.device = device;
    }

    /* Default parsing method overrides */

    @Override
    public void characters(char[] ch, int start, int length) {
        // Text split across several characters() calls is joined, so the field ends up holding
        // the whole text of the element.
        if (length > 0) {
            textBuffer.append(ch, start, length);
        }

        String value = textBuffer.toString().trim();
        if (value.length() > 0) {
            // Throws NullPointerException if text arrives before any start element has set
            // currentElement. After an element closes, currentElement still names it, so its later
            // text is still matched against it.
            switch (currentElement) {
            case "network-name":
                device.wifiSsid = value;
                break;
            case "serial-number":
                device.serialNumber = value;
                break;
            case "ethernet-mac":
                device.ethMac = value;
                break;
            case "wifi-mac":
                device.wifiMac = value;
                break;
            case "advertising-id":
                device.idfa = value;
                break;
            default:
                // do nothing
                break;
            }
        }
    }

    @Override
    public void startElement(String nameSpaceURI, String localName,
            String qName, Attributes attrs) {
        textBuffer.setLength(0);
        // qName is preferred, and localName is used only when qName is empty. If both are empty,
        // the previous element name is kept.
        if (!TextUtils.isEmpty(qName)) {
            currentElement = qName;
        } else if (!TextUtils.isEmpty(localName)) {
            currentElement = localName;
        }
    }

}
