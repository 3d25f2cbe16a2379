// Stand-in for the privacy SDK's services and the feature-flag configuration host (placeholder
// hosts in the code, no server here): one HTTP server on 127.0.0.1. GET /locate answers the
// location that was set (503 with none), GET /v1/ff the flag configuration that was set (404 with
// none); every POST (privacy /v1/pvc, identity /v1/reg, telemetry /v1/tel, logs /) is kept by path.
// The SDK reaches it through the system property psm.endpoint (see url()).
// Run alone: java standin.misc.PsmServer PORT COUNTRY [FLAG_CONFIG_JSON_FILE]
package standin.misc;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class PsmServer {
    private final HttpServer server;
    private final Map<String, BlockingQueue<String>> posts = new ConcurrentHashMap<>();
    private volatile String locationJson;
    private volatile String flagConfiguration;

    public PsmServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public PsmServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL for the psm.endpoint setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The location that /locate answers; a null country makes it fail. */
    public void setLocation(String country, String state, String city, String zip) {
        // The one country value fills the name and both code fields, and latitude and longitude
        // are fixed at zero, whereas a real location service gives each of these fields its own
        // value.
        locationJson = country == null ? null : "{\"country\":\"" + country + "\",\"country_alpha2\":\"" + country
                + "\",\"country_alpha3\":\"" + country + "\",\"lat\":\"0\",\"lon\":\"0\",\"continent\":\"\","
                + "\"continentName\":\"\",\"states\":[{\"state\":\"" + state + "\",\"cities\":[\"" + city
                + "\"],\"zipcodes\":[\"" + zip + "\"]}],\"ip_address\":\"%s\"}";
    }

    public void setFlagConfiguration(String json) {
        flagConfiguration = json;
    }

    /** The next body posted to path, waiting up to seconds for it; null if none came. */
    public String takePost(String path, int seconds) throws InterruptedException {
        return queue(path).poll(seconds, TimeUnit.SECONDS);
    }

    private BlockingQueue<String> queue(String path) {
        return posts.computeIfAbsent(path, p -> new LinkedBlockingQueue<>());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String answer = null;
        int status = 200;
        if ("POST".equals(exchange.getRequestMethod())) {
            queue(path).add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            answer = "{}";
        } else if ("/locate".equals(path)) {
            String location = locationJson;
            answer = location == null ? null : String.format(location, exchange.getRemoteAddress().getAddress().getHostAddress());
            status = location == null ? 503 : 200;
        } else if ("/v1/ff".equals(path)) {
            answer = flagConfiguration;
            status = answer == null ? 404 : 200;
        } else {
            status = 404;
        }
        byte[] body = (answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        PsmServer server = new PsmServer(Integer.parseInt(args[0]));
        server.setLocation(args[1], "", "", "");
        if (args.length > 2) {
            server.setFlagConfiguration(new String(Files.readAllBytes(Paths.get(args[2])), StandardCharsets.UTF_8));
        }
        System.out.println("psm.endpoint=" + server.start().url());
    }
}
