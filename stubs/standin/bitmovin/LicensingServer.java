// Stand-in for the licensing service of the video player SDK, which can't be had: an HTTP server on 127.0.0.1 that
// takes the players' license requests (a POST of {"key", "domain"}), remembers each body, and refuses every one
// (403, {"status":"denied"}), as a licence-server stand-in must. The setting bitmovin.licensing.url points the
// player at url(). Run main([port]) to start it by hand.
package standin.bitmovin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class LicensingServer implements AutoCloseable {
    private final HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();

    public LicensingServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/licensing", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /**
     * The URL that the setting bitmovin.licensing.url takes.
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/licensing";
    }

    /**
     * The bodies of the license requests received, in order.
     */
    public List<String> getRequests() {
        return requests;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            // The key and domain in the body are only recorded, never checked, so every request
            // meets the same denial, whereas the real service answers according to the key it is
            // sent.
            requests.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        byte[] body = "{\"status\":\"denied\",\"message\":\"The license key is not valid for this application.\"}"
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(403, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        exchange.close();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        LicensingServer server = new LicensingServer(args.length > 0 ? Integer.parseInt(args[0]) : 8091);
        System.out.println("-Dbitmovin.licensing.url=" + server.url());
        Thread.currentThread().join();
    }
}
