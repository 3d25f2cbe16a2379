/*
 * Wraps one MulticastSocket that sends MSF discover requests to a group address and port and turns
 * received datagrams into SamsungMsfInstance objects. System properties can override both the
 * address and the port. When the address is not multicast, the socket binds any free local port
 * and skips joining and leaving the group. sendDiscover and receive call open themselves while
 * joined is false, and close leaves the group and closes the socket.
 */
package tv.belsario.discovery.msf;

import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.SocketException;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.discovery.instances.SamsungMsfInstance;
import tv.belsario.utils.Logger;

public class MsfSocket {
    public static final String TAG = "c";
    public static final String MSF_GROUP_ADDRESS = "224.0.0.7";
    public static final int MSF_PORT = 8001;

    /**
     * Settings that point discovery at another address and port than the MSF group: runs and
     * tests give 127.0.0.1 and a device stand-in's port, so nothing leaves the machine.
     */
    static String groupAddressSetting() {
        return System.getProperty("belsario.msf.address", MSF_GROUP_ADDRESS);
    }

    static int groupPortSetting() {
        // Integer.getInteger falls back to MSF_PORT when the property is missing or not an
        // integer.
        return Integer.getInteger("belsario.msf.port", MSF_PORT);
    }
    public static final String TYPE_KEY = "type";
    public static final String SID_KEY = "sid";
    /**
     * Set to true only at the end of an open call that succeeds.
     */
    public boolean joined = false;
    private MulticastSocket socket;
    private InetAddress groupAddress;
    private InetSocketAddress groupSocketAddress;

    /**
     * Returns null for messages without a type, for discover requests like the ones this class
     * sends, for types other than alive, and for text that is not valid JSON. For an alive message
     * the URL is read from data.v2.uri and stays empty if any level is missing; when sid is absent
     * or empty, the URL is used as the service id too, and the URL's host becomes the host name.
     */
    SamsungMsfInstance parseMessage(String msg) {
        try {
            JSONObject jsonMessage = new JSONObject(msg);
            if (!jsonMessage.has(TYPE_KEY)) {
                return null;
            }
            String type = jsonMessage.getString(TYPE_KEY);
            if (type.equalsIgnoreCase("discover")) {
                return null;
            }
            if (type.equalsIgnoreCase("alive")) {
                Logger.v(TAG, "Received alive message =" + jsonMessage.toString());
                String serviceUrl = "";
                if (jsonMessage.has("data")) {
                    JSONObject data = jsonMessage.getJSONObject("data");
                    if (data.has("v2")) {
                        JSONObject v2 = data.getJSONObject("v2");
                        if (v2.has("uri")) {
                            serviceUrl = v2.getString("uri");
                        }
                    }
                }
                String sid = jsonMessage.optString("sid");
                if (sid == null || sid.isEmpty()) {
                    Logger.w(TAG, "SID is invalid, setting service ID to service url");
                    sid = serviceUrl;
                }
                String hostName = Uri.parse(serviceUrl).getHost();
                return new SamsungMsfInstance(sid, hostName, serviceUrl);
            }
            return null;
        } catch (JSONException e) {
            Logger.w(TAG, "JSONException " + Log.getStackTraceString(e));
            return null;
        }
    }

    public void open() throws IOException {
        try {
            this.groupAddress = InetAddress.getByName(groupAddressSetting());
            this.groupSocketAddress = new InetSocketAddress(this.groupAddress, groupPortSetting());
            // Answers to a unicast address set in place of the group come back to any local port.
            this.socket = new MulticastSocket(this.groupAddress.isMulticastAddress() ? groupPortSetting() : 0);
            // receive blocks for at most 500 ms, which lets the receive loop check its stop flag.
            this.socket.setSoTimeout(500);
            if (this.groupAddress.isMulticastAddress()) {
                this.socket.joinGroup(this.groupAddress);
            }
            this.joined = true;
        } catch (SocketException e) {
            Logger.w(TAG, "Could not create MSF client socket. " + e.toString());
            // The exception is rethrown so that start can clear its socket reference and skip
            // starting the tasks.
            throw e;
        }
    }

    /**
     * Replaces only the socket; joined and the group fields keep their current values.
     */
    public void setSocket(MulticastSocket socket) {
        this.socket = socket;
    }

    public void sendDiscover() throws IOException {
        if (!this.joined) {
            open();
        }
        try {
            // The byte count is taken from the string length, which matches because the payload is
            // plain ASCII.
            DatagramPacket packet = new DatagramPacket("{\"type\":\"discover\"}".getBytes(), "{\"type\":\"discover\"}".length(), this.groupSocketAddress);
            this.socket.send(packet);
        } catch (IOException e) {
            Logger.w(TAG, "Could not send MSF discovery request " + e.toString());
            throw e;
        }
    }

    public SamsungMsfInstance receive() throws IOException {
        if (!this.joined) {
            open();
        }
        // A datagram longer than 4096 bytes is cut to the buffer size by DatagramPacket, and the
        // cut text then fails JSON parsing, giving null.
        byte[] buf = new byte[4096];
        DatagramPacket packet = new DatagramPacket(buf, buf.length);
        this.socket.receive(packet);
        // Only the received length is decoded, using the platform default charset.
        return parseMessage(new String(packet.getData(), 0, packet.getLength()));
    }

    public void close() {
        if (this.socket == null) {
            return;
        }
        try {
            // The group is left only when it was joined in open; a failure is logged and the
            // socket is closed anyway.
            if (this.groupAddress.isMulticastAddress()) {
                this.socket.leaveGroup(this.groupAddress);
            }
        } catch (IOException e) {
            Logger.w(TAG, "IOException " + e.toString());
        }
        this.socket.close();
    }

    public MulticastSocket getSocket() {
        return this.socket;
    }

    public InetAddress getGroupAddress() {
        return this.groupAddress;
    }

    public InetSocketAddress getGroupSocketAddress() {
        return this.groupSocketAddress;
    }

    public boolean isJoined() {
        return this.joined;
    }
}
