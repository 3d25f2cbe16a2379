/*
 * Sends SSDP searches and turns SSDP replies and announcements into SsdpInstance objects. open
 * creates a unicast socket on a free local port, from which M-SEARCH requests go to the group
 * address and port and on which unicast replies arrive, plus a multicast socket on the SSDP port
 * that hears NOTIFY traffic. sendSearch and both receive methods call open first if it has not yet
 * succeeded. Both receive paths pass the datagram text to parseResponse, which collects the
 * headers and returns an instance only for a supported search target. System properties can
 * redirect the group address and port, and close releases both sockets.
 */
package tv.belsario.ssdp;

import android.net.Uri;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.util.Scanner;

import tv.belsario.config.api.ConfigManager;
import tv.belsario.discovery.instances.SsdpInstance;
import tv.belsario.utils.Logger;

/**
 * Socket abstraction for reading/writing from the network. Implements the
 * logic necessary to send and receive SSDP messages.
 */
public class SsdpSocket{
    private static final String SOCKET_TAG = "BelsarioSSDPSocket";
    public static final String TAG = "c";

    public static final String MULTICAST_ADDRESS = "239.255.255.250";
    public static final int SSDP_PORT = 1900;

    /**
     * Settings that point the search at another address and port than the SSDP group: runs and
     * tests give 127.0.0.1 and a device stand-in's port, so nothing leaves the machine.
     */
    static String groupAddress() {
        return System.getProperty("belsario.ssdp.address", MULTICAST_ADDRESS);
    }

    static int groupPort() {
        // Integer.getInteger falls back to 1900 when the property is absent or is not a valid
        // integer.
        return Integer.getInteger("belsario.ssdp.port", SSDP_PORT);
    }

    // Search Target is ST (can be NT in notify)
    // Unique Service Name is USN header
    public static final String SEARCH_TARGET_HEADER = "ST";
    public static final String NOTIFICATION_TYPE_HEADER = "NT";
    public static final String NTS_HEADER = "NTS";
    public static final String LOCATION_HEADER = "LOCATION";
    public static final String SERVER_HEADER = "SERVER";
    public static final String USN_HEADER = "USN";
    public static final String APPLICATION_URL_HEADER = "Application-URL";
    public static final String CACHE_CONTROL_HEADER = "CACHE-CONTROL";

    public static final int SEARCH_LIMIT = 20;

    /* These are possible values for the "ST" header */
    public static final String SEARCH_ALL = "ssdp:all";
    public static final String SEARCH_ROOT_DEVICE = "upnp:rootdevice";
    public static final String SEARCH_WEBOS_SCREEN = "urn:lge-com:service:webos-second-screen:1";
    public static final String SEARCH_UDAP = "udap:rootservice";
    public static final String SEARCH_DIAL = "urn:dial-multiscreen-org:service:dial:1";
    public static final String SEARCH_ROKU_ECP = "roku:ecp";
    public static final String SEARCH_SONY_IRCC = "urn:schemas-sony-com:service:IRCC:1";
    public static final String SEARCH_SONY_SCALAR = "urn:schemas-sony-com:service:ScalarWebAPI:1";
    public static final String SEARCH_AV_TRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1";
    public static final String SEARCH_MEDIA_RENDERER = "urn:schemas-upnp-org:device:MediaRenderer:1";
    public static final String SEARCH_CONNECTION_MANAGER = "urn:schemas-upnp-org:service:ConnectionManager:1";
    public static final String SEARCH_RENDERING_CONTROL = "urn:schemas-upnp-org:service:RenderingControl:1";
    public static final String SEARCH_WAN_DEVICE = "urn:schemas-upnp-org:device:WANDevice:1";

    public static final String SEARCH_WFA_DEVICE = "urn:schemas-wifialliance-org:device:WFADevice:1";
    public static final String SEARCH_MANAGEABLE_DEVICE = "urn:schemas-upnp-org:device:ManageableDevice:2";
    public static final String SEARCH_CONFIG_MANAGEMENT = "urn:schemas-upnp-org:service:ConfigurationManagement:2";

    public static final String NOTIFY_REQUEST_LINE = "NOTIFY * HTTP/1.1";
    public static final String M_SEARCH_REQUEST_LINE = "M-SEARCH * HTTP/1.1";
    public static final String RESPONSE_STATUS_LINE = "HTTP/1.1 200 OK";

    public static final String CRLF = "\r\n";

    public static final String NTS_ALIVE = "ssdp:alive";
    public static final String NTS_BYEBYE = "ssdp:byebye";
    public static final String SSDP_UPDATE = "ssdp:update";

    /**
     * Build the raw search message.
     */
    public static String buildSearchMessage(String searchTarget) {

        StringBuilder ssdpRequest = new StringBuilder();
        ssdpRequest.append(M_SEARCH_REQUEST_LINE).append(CRLF);
        ssdpRequest.append("HOST: ").append(groupAddress()).append(":").append(groupPort()).append(CRLF);
        ssdpRequest.append("MAN: \"ssdp:discover\"").append(CRLF);
        // MX gives responders the most seconds they may wait at random before replying, per SSDP.
        ssdpRequest.append("MX: 3").append(CRLF);
        ssdpRequest.append(SEARCH_TARGET_HEADER).append(": ").append(searchTarget).append(CRLF);
        // The empty line ends the header block, as in HTTP.
        ssdpRequest.append(CRLF);

        return ssdpRequest.toString();
    }

    /**
     * Parse the SSDP response message and return SSDPInstance. If not supported return null
     */
    private SsdpInstance parseResponse(String data) {

        // Trimming drops leading whitespace, so the first scanned line is the request or status
        // line.
        Scanner in = new Scanner(data.trim());

        SsdpInstance device = null;

        if (!in.hasNextLine()) {
            return null;
        }

        String firstLine = in.nextLine();
        String st=null;
        String location=null;
        String server=null;
        String nts=null;
        String usn=null;

        // A header that never arrives stays "NONE"; without ST or NT the target stays "NONE" and
        // fails isSupportedType.
        st="NONE";
        nts="NONE";
        server="NONE";
        usn="NONE";
        location="NONE";

        // The multicast socket also hears searches sent by other clients, and these carry no
        // device to report.
        if (firstLine.startsWith("M-SEARCH")) {
            Logger.v(TAG,"Received M-SEARCH message - ignoring.");
            return null;
        }

        // NOTIFY messages are only logged here; they are parsed the same way as search responses,
        // with NT taking the place of ST.
        if (firstLine.equalsIgnoreCase(NOTIFY_REQUEST_LINE)) {
            Logger.v(TAG, "Received multicast NOTIFY");
        }


        while (in.hasNextLine()) {
            String line = in.nextLine();

            // Splitting at the first colon keeps values that themselves contain colons, such as a
            // LOCATION URL with a port, in one piece; lines without a colon are skipped.
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String headerKey = line.substring(0, colon);
            String headerVal = line.substring(colon + 1).trim();

            if (headerKey.equalsIgnoreCase(LOCATION_HEADER)) {

                location = headerVal;

            } else if (headerKey.equalsIgnoreCase(SEARCH_TARGET_HEADER) ||
                    headerKey.equalsIgnoreCase(NOTIFICATION_TYPE_HEADER)) {

                st = headerVal;

            } else if (headerKey.equalsIgnoreCase(NTS_HEADER)) {

                nts = headerVal;

            } else if (headerKey.equalsIgnoreCase(SERVER_HEADER)) {

                server = headerVal;

            } else if (headerKey.equalsIgnoreCase(USN_HEADER)) {

                usn = headerVal;

            }

        }

        // Extract the IP address if we have a location URL
        String ip = null;
        // When no LOCATION header arrived, location is still "NONE", which parses to a URI without
        // a host, so ip stays null.
        if(location != null) {
            Uri u = Uri.parse(location);
            ip = u.getHost();
        }

        Logger.v(TAG,"==========SSDP multicast message========");
        Logger.v(TAG,"firstLine:" + firstLine);
        Logger.v(TAG,"location:" + location);
        Logger.v(TAG,"st:" + st);
        Logger.v(TAG,"nts:" + nts);
        Logger.v(TAG,"usn:" + usn);
        Logger.v(TAG,"server:" + server);
        Logger.v(TAG,"ip:" + ((ip == null) ? "null" : ip));
        Logger.v(TAG,"=======================================");
        // Only supported targets produce an instance; everything else returns null.
        if (isSupportedType(st)) {
            device = new SsdpInstance(st, ip, server, usn, location);
        }
        return device;
    }

    private DatagramSocket unicastSocket;
    private MulticastSocket multicastSocket;
    private InetAddress multicastAddress;

    private boolean initialized = false;

    public SsdpSocket(){

    }

    public void open() throws IOException {
        try {
            // Bound to a free local port; searches leave from it, so unicast replies sent back to
            // the sender arrive on this socket.
            unicastSocket = new DatagramSocket();
            unicastSocket.setReuseAddress(true);

            multicastAddress = InetAddress.getByName(groupAddress());
            // Binding to the fixed SSDP port is what lets NOTIFY announcements be received;
            // setReuseAddress is called only after this bind.
            // A unicast address set in place of the group has no announcements to listen to.
            multicastSocket = new MulticastSocket(multicastAddress.isMulticastAddress() ? groupPort() : 0);
            multicastSocket.setReuseAddress(true);

            // Only a real multicast address is joined, since joinGroup rejects a unicast address.
            if (multicastAddress.isMulticastAddress()) {
                multicastSocket.joinGroup(multicastAddress);
            }
            multicastSocket.setBroadcast(true);

            // Set only after every step succeeds, so a failed open is tried again on the next send
            // or receive.
            initialized = true;
        } catch (SocketException e) {
            // Only SocketException is logged before being rethrown; any other IOException, such as
            // an unknown host from getByName, propagates without a log line.
            Logger.w(TAG, "Could not create SSDP client socket. " + e.toString());

            throw e;
        }
    }

    public void sendSearch(String search) throws IOException {
        if (!initialized){
            open();
        }
        try{
            String data = buildSearchMessage(search);
            Logger.v(TAG, "Sending search message =" + data);
            // Encoded with the platform default charset; the fixed header text is plain ASCII.
            byte[] bytes = data.getBytes();
            DatagramPacket p = new DatagramPacket(bytes, bytes.length,multicastAddress, groupPort());
            // Sent through the unicast socket rather than the multicast one, so replies return to
            // that socket's port, where receiveUnicast waits.
            unicastSocket.send(p);
        }catch (IOException e) {
            Logger.w(TAG, "Could not send SSDP request " + e.toString());

            // Pass exception up the stack
            throw e;
        }
    }



    public SsdpInstance receiveUnicast() throws IOException {
        if (!initialized){
            open();
        }

        // A datagram longer than 4096 bytes is cut to the buffer size, and only getLength bytes
        // are decoded below.
        byte[] data = new byte[4096];
        DatagramPacket packet = new DatagramPacket(data, data.length);
        Logger.v(SOCKET_TAG, "Waiting for unicast SSDP response");
        // Blocks until one datagram arrives.
        unicastSocket.receive(packet);
        Logger.v(SOCKET_TAG, "Received unicast SSDP response");

        return parseResponse(new String(packet.getData(), 0, packet.getLength()));
    }

    public SsdpInstance receiveMulticast() throws IOException {
        if (!initialized){
            open();
        }

        byte[] data = new byte[4096];
        DatagramPacket packet = new DatagramPacket(data, data.length);
        Logger.v(SOCKET_TAG, "Waiting for multicast SSDP response");
        // Blocks for whatever reaches the group on the SSDP port: NOTIFY announcements as well as
        // other clients' searches, which parseResponse drops.
        multicastSocket.receive(packet);
        Logger.v(SOCKET_TAG, "Received multicast SSDP response");

        return parseResponse(new String(packet.getData(), 0, packet.getLength()));
    }

    public boolean isSupportedType(String type) {

        boolean isSupported = false;
        
        // The five fixed targets are accepted on an exact, case-sensitive match; WAN and WFA
        // device targets pass only while their feature flags are on, and ConfigManager is read for
        // those flags on every call that gets this far.
        if (type.equals(SEARCH_DIAL) || type.equals(SEARCH_ROKU_ECP) 
            || type.equals(SEARCH_WEBOS_SCREEN) || type.equals(SEARCH_MEDIA_RENDERER) || type.equals(SEARCH_SONY_SCALAR)) {
            isSupported = true;
        }
        else if (ConfigManager.getInstance().getFeatureBooleanConfig("discoveryModule.scanners.shouldSearchForWAN") && type.equals(SEARCH_WAN_DEVICE)) {
            isSupported = true;
        }
        else if (ConfigManager.getInstance().getFeatureBooleanConfig("discoveryModule.scanners.shouldSearchForWIFI") && type.equals(SEARCH_WFA_DEVICE)) {
            isSupported = true;
        }

        return isSupported;
    }

    public void close(){

        // A socket that was never opened leaves nothing to release.
        if (unicastSocket == null){
            return;
        }
        unicastSocket.close();

        if (multicastSocket == null){
            return;
        }

        try {
            // Mirrors open: the group was joined only for a multicast address, and a failure to
            // leave it is logged so that the socket still gets closed.
            if (multicastAddress.isMulticastAddress()) {
                multicastSocket.leaveGroup(multicastAddress);
            }
        } catch (IOException e) {
            Logger.w(TAG,"IOException " + e.toString());
        }
        multicastSocket.close();

    }

    public boolean isOpen(){
        // True once open has completed.
        return initialized;
    }

}
