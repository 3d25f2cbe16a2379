// Stand-in for the TVs on the network answering SSDP (the devices are not here): a UDP responder on a
// loopback address that answers M-SEARCH for the search targets that each TV added offers, with that
// TV's TvDeviceServer as LOCATION (its ECP base for roku:ecp, its device description otherwise).
package standin.belsario;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * It listens on the loopback address given; the scanner finds its TVs when belsario.ssdp.address is
 * that address and belsario.ssdp.port getPort(). Each TV is found at its own address (127.0.0.x).
 */
public class SsdpResponder {

    private final DatagramSocket socket;
    private final Map<TvDeviceServer, List<String>> tvs = new ConcurrentHashMap<>();
    private volatile boolean running = true;

    public SsdpResponder(String host) throws IOException {
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(host), 0));
        Thread thread = new Thread(this::answer, "SsdpResponder");
        thread.setDaemon(true);
        thread.start();
    }

    /** The TV answers M-SEARCH for these search targets. */
    public SsdpResponder add(TvDeviceServer tv, String... searchTargets) {
        tvs.put(tv, Arrays.asList(searchTargets));
        return this;
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public void stop() {
        running = false;
        socket.close();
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
                for (Map.Entry<TvDeviceServer, List<String>> tv : tvs.entrySet()) {
                    for (String offered : tv.getValue()) {
                        if (offered.equals(target) || "ssdp:all".equals(target)) {
                            String location = tv.getKey().getUrl() + ("roku:ecp".equals(offered) ? "" : "dd.xml");
                            byte[] reply = ("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nST: " + offered
                                    + "\r\nUSN: uuid:" + tv.getKey().uuid + "::" + offered + "\r\nLOCATION: " + location
                                    + "\r\nSERVER: Linux/4.9 UPnP/1.0 standin/1.0\r\n\r\n").getBytes(StandardCharsets.UTF_8);
                            socket.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
                        }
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
