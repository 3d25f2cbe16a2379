// Stand-in for a Samsung TV that answers MSF discovery (the device is not here): a UDP responder on
// 127.0.0.1 that answers {"type":"discover"} with an "alive" message, and an HTTP server that serves
// the TV's service description.
package standin.belsario;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * It listens on the loopback address given (127.0.0.x); the scanner finds it when
 * belsario.msf.address is that address and belsario.msf.port is getPort().
 */
public class MsfResponder {

    private final DatagramSocket socket;
    private final HttpServer http;
    private final String sid;
    private final String serviceJson;
    private final String host;
    private volatile boolean running = true;

    public MsfResponder(String host, String sid, String name, String modelName, String model) throws IOException {
        this.sid = sid;
        this.host = host;
        InetAddress loopback = InetAddress.getByName(host);
        serviceJson = "{\"id\":\"" + sid + "\",\"name\":\"" + name + "\",\"type\":\"Samsung SmartTV\",\"device\":{"
                + "\"modelName\":\"" + modelName + "\",\"model\":\"" + model + "\",\"udn\":\"uuid:" + sid + "\","
                + "\"wifiMac\":\"00:00:00:00:00:02\",\"ip\":\"" + host + "\"}}";
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/api/v2/", exchange -> ConfigServer.send(exchange, 200, serviceJson));
        http.start();
        socket = new DatagramSocket(new InetSocketAddress(loopback, 0));
        Thread thread = new Thread(this::answer, "MsfResponder");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return socket.getLocalPort();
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
                if (!message.replace(" ", "").contains("\"type\":\"discover\"")) {
                    continue;
                }
                byte[] alive = ("{\"type\":\"alive\",\"sid\":\"" + sid + "\",\"data\":{\"v2\":{\"uri\":\"http://" + host + ":"
                        + http.getAddress().getPort() + "/api/v2/\"}}}").getBytes(StandardCharsets.UTF_8);
                socket.send(new DatagramPacket(alive, alive.length, request.getSocketAddress()));
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }
}
