// Stand-in for the casting SDK's metrics collector (not reachable from here): an HTTP server on
// 127.0.0.1 that takes the events the SDK sends as GET ?data=Base64(JSON) and keeps them in order.
package standin.belsario;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Each request's data parameter is decoded to the event's JSON text; a request without one, or one
 * that is not Base64, is refused with 400. The config's metricsParams.belsario_url points here.
 */
public class MetricsEndpoint {

    private final HttpServer server;
    private final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<>();

    public MetricsEndpoint(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::collect);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/track";
    }

    /** The next event's JSON text, or null when none arrives in time. */
    public String takeEvent(long timeoutMs) throws InterruptedException {
        return events.poll(timeoutMs, TimeUnit.MILLISECONDS);
    }

    public List<String> drain() {
        List<String> all = new ArrayList<>();
        events.drainTo(all);
        return all;
    }

    public void stop() {
        server.stop(0);
    }

    private void collect(HttpExchange exchange) throws IOException {
        // decoded as a server decodes a query value: a raw '+' is a space, so the SDK escapes it
        String data = null;
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("data=")) {
                data = URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
            }
        }
        try {
            if (data == null) {
                throw new IllegalArgumentException("no data");
            }
            events.add(new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8));
            ConfigServer.send(exchange, 200, "1");
        } catch (IllegalArgumentException e) {
            ConfigServer.send(exchange, 400, "0");
        }
    }
}
