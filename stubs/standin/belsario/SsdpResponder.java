// Stand-in for a TV on the network that answers SSDP (the device is not here): a UDP responder on
// 127.0.0.1 that answers M-SEARCH for the search targets it offers, and an HTTP server that serves
// the UPnP device description (with DIAL's Application-URL) and the ECP device-info.
package standin.belsario;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/**
 * It listens on the loopback address given (127.0.0.x: several devices need several addresses);
 * the scanner finds it when belsario.ssdp.address is that address and belsario.ssdp.port getPort().
 */
public class SsdpResponder {

    private final DatagramSocket socket;
    private final HttpServer http;
    private final List<String> searchTargets;
    private final String uuid;
    private final String descriptionXml;
    private final String deviceInfoXml;
    private final String host;
    private volatile boolean running = true;

    public SsdpResponder(String host, String uuid, String friendlyName, String manufacturer, String modelName,
                         String modelNumber, String serialNumber, String... searchTargets) throws IOException {
        this.uuid = uuid;
        this.host = host;
        this.searchTargets = Arrays.asList(searchTargets);
        InetAddress loopback = InetAddress.getByName(host);
        descriptionXml = "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device>"
                + "<deviceType>urn:schemas-upnp-org:device:tvdevice:1</deviceType>"
                + "<friendlyName>" + friendlyName + "</friendlyName><manufacturer>" + manufacturer + "</manufacturer>"
                + "<modelName>" + modelName + "</modelName><modelNumber>" + modelNumber + "</modelNumber>"
                + "<modelDescription>" + modelName + "</modelDescription><serialNumber>" + serialNumber + "</serialNumber>"
                + "<UDN>uuid:" + uuid + "</UDN></device></root>";
        deviceInfoXml = "<?xml version=\"1.0\"?><device-info><serial-number>" + serialNumber + "</serial-number>"
                + "<network-name>loopback</network-name><wifi-mac>00:00:00:00:00:01</wifi-mac></device-info>";
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/dd.xml", exchange -> {
            exchange.getResponseHeaders().add("Application-URL", getHttpUrl() + "/apps/");
            ConfigServer.send(exchange, 200, descriptionXml);
        });
        http.createContext("/query/device-info", exchange -> ConfigServer.send(exchange, 200, deviceInfoXml));
        http.start();
        socket = new DatagramSocket(new InetSocketAddress(loopback, 0));
        Thread thread = new Thread(this::answer, "SsdpResponder");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public String getHttpUrl() {
        return "http://" + host + ":" + http.getAddress().getPort();
    }

    public void stop() {
        running = false;
        socket.close();
        http.stop(0);
    }

    private void answer() {
        byte[] buffer = new byte[4096];
        while (running) {
            try {
                DatagramPacket request = new DatagramPacket(buffer, buffer.length);
                socket.receive(request);
                String message = new String(request.getData(), 0, request.getLength(), StandardCharsets.UTF_8);
                if (!message.startsWith("M-SEARCH")) {
                    continue;
                }
                String target = header(message, "ST");
                for (String offered : searchTargets) {
                    if (offered.equals(target) || "ssdp:all".equals(target)) {
                        byte[] reply = ("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nST: " + offered
                                + "\r\nUSN: uuid:" + uuid + "::" + offered + "\r\nLOCATION: " + getHttpUrl() + "/dd.xml"
                                + "\r\nSERVER: Linux/4.9 UPnP/1.0 standin/1.0\r\n\r\n").getBytes(StandardCharsets.UTF_8);
                        socket.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
                    }
                }
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private static String header(String message, String name) {
        for (String line : message.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
                return line.substring(colon + 1).trim();
            }
        }
        return "";
    }
}
