/*
 * Fills an SsdpInstance from a device description XML document as a SAX parser streams it.
 * startElement records the current element name and counts nested device elements. characters
 * copies the text of known elements into the instance only while inside the outermost device, and
 * endElement clears the current element. When that outermost device closes, the DIAL id, Samsung
 * and Sony adjustments run in that order over the collected fields.
 */
package tv.belsario.ssdp;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import tv.belsario.discovery.instances.SsdpInstance;
import tv.belsario.utils.Logger;

public class DeviceDescriptionHandler extends DefaultHandler {
    boolean inDevice = false;
    /**
     * Nesting level of open device elements: 1 is the root device, and higher values are embedded
     * devices whose fields are skipped.
     */
    private int deviceDepth = 0;
    /**
     * Text of the current element; it is cleared at each startElement and built up across
     * characters calls.
     */
    private final StringBuilder elementText = new StringBuilder();
    private SsdpInstance deviceInfo;
    public String currentElement = null;

    public String sonyDialExDeviceId;

    public String sonyDialExDeviceType;
    public String productCap;

    public DeviceDescriptionHandler(SsdpInstance deviceInfo) {
        this.deviceInfo = deviceInfo;
        // "UNKNOWN" marks a value the document never supplied; applySonyBlurayFix compares the id
        // against it.
        sonyDialExDeviceId = "UNKNOWN";
        sonyDialExDeviceType = "UNKNOWN";
        productCap = "UNKNOWN";
    }

    public SsdpInstance getDeviceInfo() {
        return this.deviceInfo;
    }

    public void setCurrentElement(String currentElement) {
        this.currentElement = currentElement;
    }

    void applyDialDeviceId() {
        // Expects manufacturer to have been set from the description; for matching makers the
        // instance's UUID, unless it is "NONE", replaces both usn and deviceId.
        if (deviceInfo.manufacturer.toLowerCase().contains("vizio") || deviceInfo.manufacturer.toLowerCase().contains("amazon") ) {
            String uuid = deviceInfo.getUuid();
            if (!uuid.equalsIgnoreCase("NONE")) {
                deviceInfo.usn = uuid;
                deviceInfo.deviceId = uuid;
            }
        }
    }

    /**
     * Sony ONLY
     *
     * @param sonyDialExDeviceId
     */
    public void setSonyDialExDeviceId(String sonyDialExDeviceId) {
        this.sonyDialExDeviceId = sonyDialExDeviceId;
    }

    void applySamsungTvType() {

        if (deviceInfo.manufacturer.toLowerCase().contains("samsung")) {
            // Every Samsung device is labelled Orsay unless the ProductCap text contains "tizen"
            // in any case.
            deviceInfo.modelDetails = "Samsung Orsay TV";

            if (productCap.toLowerCase().contains("tizen")) {
                deviceInfo.modelDetails = "Samsung Tizen TV";
            }
        }

    }


    public void setSonyDialExDeviceType(String sonyDialExDeviceType) {
        this.sonyDialExDeviceType = sonyDialExDeviceType;
    }

    @Override
    public void characters(char ch[], int start, int length) throws SAXException {
        String value;

        if (inDevice && (currentElement != null)) {
            // A parser may deliver one element's text in several calls, so the accumulated text is
            // reassigned each time and the field ends with the full value; "Living" followed by "
            // Room" leaves friendlyName as "Living Room".
            value = elementText.append(ch, start, length).toString();

            if (currentElement.equalsIgnoreCase("deviceType")) {
                deviceInfo.deviceServiceType = value;
            } else if (currentElement.equalsIgnoreCase("manufacturer")) {
                deviceInfo.manufacturer = value;
            } else if (currentElement.equalsIgnoreCase("modelName")) {
                deviceInfo.modelName = value;
            } else if (currentElement.equalsIgnoreCase("modelNumber")) {
                deviceInfo.modelNumber = value;
            } else if (currentElement.equalsIgnoreCase("modelDescription")) {
                deviceInfo.modelDescription = value;
            } else if (currentElement.equalsIgnoreCase("friendlyName")) {
                deviceInfo.friendlyName = value;
            } else if (currentElement.equalsIgnoreCase("UDN")) {
                deviceInfo.deviceId = value;
            } else if (currentElement.equalsIgnoreCase("serialNumber")) {
                deviceInfo.serialNumber = value;
            }
            else if (currentElement.equalsIgnoreCase("ProductCap")) {
                productCap = value;
            } else if (currentElement.equalsIgnoreCase("X_DIALEX_DeviceID")) {
                sonyDialExDeviceId = value;
            } else if (currentElement.equalsIgnoreCase("X_DIALEX_DeviceType")) {
                sonyDialExDeviceType = value;
            }
        }
    }

    @Override
    public void startElement(String namespaceURI, String localName,
                             String qName, Attributes atts) throws SAXException {

        this.currentElement = localName;
        elementText.setLength(0);
        if (localName.equalsIgnoreCase("device")) {
            deviceDepth++;
            // The root device opens at depth 1, so inDevice turns true; an embedded device opens
            // at depth 2 and turns it false until that device closes and the depth is back at 1.
            inDevice = deviceDepth == 1;
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName)
            throws SAXException {
        // Only the outermost device element triggers the adjustments, and fields of embedded
        // devices are ignored.
        if (localName.equalsIgnoreCase("device")) {
            deviceDepth--;
            inDevice = deviceDepth == 1;
            if (deviceDepth == 0) {
                applyDialDeviceId();
                applySamsungTvType();
                applySonyBlurayFix();
            }
        }
        // Whitespace between tags also reaches characters, and clearing the element keeps it from
        // being written into the field that just closed.
        currentElement = null;
    }

    @Override
    public void startDocument() throws SAXException {
    }

    @Override
    public void endDocument() throws SAXException {
    }

    void applySonyBlurayFix() {

        // NOTE: For Sony BDP devices, use the DIAL-EX device id as the belsarioUniqueID

        Logger.i(TAG,String.format("FN=%s manufacturer=%s serviceURL=%s SonyDialEX_DIAL=%s SonyDialEX_DeviceType=%s",
                deviceInfo.friendlyName, deviceInfo.manufacturer, deviceInfo.xmlUrl, sonyDialExDeviceId, sonyDialExDeviceType));

        if (deviceInfo.manufacturer.toLowerCase().contains("sony")){

            // Both conditions must hold; any other Sony device keeps the deviceId taken from its
            // UDN element.
            if (sonyDialExDeviceType.equalsIgnoreCase("BDP_DIAL") && !sonyDialExDeviceId.equalsIgnoreCase("UNKNOWN")){

                Logger.i(TAG,"Updating belsarioUniqueID for Sony BDP device to " + sonyDialExDeviceId);
                deviceInfo.deviceId = sonyDialExDeviceId;
                deviceInfo.modelDetails = "Sony Blu-ray Player";
            }
        }
    }

    public String getCurrentElement() {
        return currentElement;
    }

    public String getSonyDialExDeviceId() {
        return sonyDialExDeviceId;
    }

    public String getSonyDialExDeviceType() {
        return sonyDialExDeviceType;
    }

    public String getProductCap() {
        return productCap;
    }

    public void setProductCap(String productCap) {
        this.productCap = productCap;
    }

    public static String TAG = "d";

}
