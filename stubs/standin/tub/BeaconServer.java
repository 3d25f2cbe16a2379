/*
 * Stand-in for the analytics services of the player wrapper (Tub) on 127.0.0.1: the beacon SDK's configuration CDN
 * ("/config/v3/<n>.json", whose trackers send their beacons back here to "/track") and a collector for any other
 * beacon, such as Mux Data's. It records every request it receives. The settings branelio.cdn.url (this server),
 * branelio.config.url (a config URL ending in its number) and mux.beacon.url point the SDKs at it.
 */
package standin.tub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class BeaconServer implements Closeable {

    private static final String[] EVENT_POINTS = {"init", "manifest_loaded", "ad_requested", "ad_unavailable", "foreground", "background"};

    private final HttpServer mServer;
    private final List<String> mRequests = new CopyOnWriteArrayList<>();

    public BeaconServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
        mServer.setExecutor(Executors.newCachedThreadPool());
        mServer.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + path;
    }

    /**
     * Each request received but the configuration fetches: its method, path and query, then its body if it had one.
     */
    public List<String> requests() {
        return mRequests;
    }

    @Override
    public void close() {
        mServer.stop(0);
    }

    /**
     * Runs the server on the port given (default 8080) and prints the settings that point the SDKs at it.
     */
    public static void main(String[] args) throws IOException {
        final BeaconServer server = new BeaconServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("-Dbranelio.cdn.url=" + server.url("") + " -Dbranelio.config.url=" + server.url("/config/1018")
                + " -Dbranelio.track.url=" + server.url("/track") + " -Dmux.beacon.url=" + server.url("/mux"));
    }

    private void handle(HttpExchange exchange) throws IOException {
        final String path = exchange.getRequestURI().getPath();
        if (path.matches("/config/v3/\\d+\\.json")) {
            send(exchange, 200, "application/json", configuration(path.substring("/config/v3/".length(), path.length() - ".json".length())));
            return;
        }
        final String query = exchange.getRequestURI().getRawQuery();
        final String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        mRequests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query) + (body.isEmpty() ? "" : " " + body));
        send(exchange, 200, "text/plain", "");
    }

    private String configuration(String id) {
        final StringBuilder points = new StringBuilder();
        for (String point : EVENT_POINTS) {
            points.append(points.length() == 0 ? "" : ",").append("{\"eventPoint\":\"").append(point)
                    .append("\",\"omit_request_base_args\":false,\"event\":\"").append(point).append("\"}");
        }
        // Every configuration number gets the same configuration, differing only in developer.id,
        // with location fixed at zero and every event point reporting to this server's /track,
        // whereas the real CDN serves each developer's own configuration.
        return "{\"version\":\"3\",\"developer\":{\"id\":\"" + id + "\"},\"location\":{\"longitude\":0.0,\"latitude\":0.0},"
                + "\"analytics\":[{\"analytic_type\":\"branelio-framework\",\"call_uri\":\"" + url("/track") + "\","
                + "\"call_request_base_args\":{\"data\":{\"event\":\"\",\"id\":\"%BL_ID%\",\"app\":\"%BL_APP_ID%\","
                + "\"time\":\"%BL_CLIENT_TIME%\",\"platform\":\"%BL_PLATFORM%\"}},\"eventPoints\":[" + points + "]}]}";
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
