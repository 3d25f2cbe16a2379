// Stand-in for the pub/sub cloud service that the casting SDK's sync channels use (PubNub, not
// reachable from here): an HTTP server on 127.0.0.1 answering the REST calls of the served client
// (time, subscribe as a long poll (v2), publish, presence heartbeat and leave). Point the client at it
// with -Dbelsario.pubnub.origin=127.0.0.1:PORT. In-process listeners (a receiver app) see every
// message published and can publish too.
package standin.belsario;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

public class PubSubServer {

    private static final long POLL_MS = 5000;

    /** Every message published, in order: [channel, message JSON text]. */
    private final List<String[]> log = new ArrayList<>();
    private final List<BiConsumer<String, String>> listeners = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public PubSubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "PubSubServer");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/time/", exchange -> ConfigServer.send(exchange, 200, "[" + timetoken() + "]"));
        server.createContext("/v2/subscribe/", this::subscribe);
        server.createContext("/publish/", this::publish);
        server.createContext("/v2/presence/", exchange -> ConfigServer.send(exchange, 200,
                "{\"status\":200,\"message\":\"OK\",\"service\":\"Presence\"}"));
        server.start();
    }

    /** The value of the belsario.pubnub.origin setting for this server. */
    public String getOrigin() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void addListener(BiConsumer<String, String> listener) {
        listeners.add(listener);
    }

    /** The messages published on a channel so far. */
    public synchronized List<String> messages(String channel) {
        List<String> found = new ArrayList<>();
        for (String[] entry : log) {
            if (entry[0].equals(channel)) {
                found.add(entry[1]);
            }
        }
        return found;
    }

    public void publish(String channel, String message) {
        synchronized (this) {
            log.add(new String[]{channel, message});
            notifyAll();
        }
        for (BiConsumer<String, String> listener : listeners) {
            listener.accept(channel, message);
        }
    }

    private synchronized long timetoken() {
        return log.size() + 1;
    }

    private void publish(HttpExchange exchange) throws IOException {
        // /publish/{pub}/{sub}/{signature}/{channel}/{callback}/{message}
        String[] parts = exchange.getRequestURI().getRawPath().split("/", 8);
        String channel = URLDecoder.decode(parts[5], "UTF-8");
        String message = URLDecoder.decode(parts[7], "UTF-8");
        publish(channel, message);
        ConfigServer.send(exchange, 200, "[1,\"Sent\",\"" + timetoken() + "\"]");
    }

    private void subscribe(HttpExchange exchange) throws IOException {
        // /v2/subscribe/{sub}/{channels}/0?tt={timetoken}&...
        String[] parts = exchange.getRequestURI().getRawPath().split("/");
        List<String> channels = new ArrayList<>();
        for (String channel : URLDecoder.decode(parts[4], "UTF-8").split(",")) {
            channels.add(channel);
        }
        long since = 0;
        for (String param : exchange.getRequestURI().getRawQuery().split("&")) {
            if (param.startsWith("tt=")) {
                since = Long.parseLong(param.substring(3));
            }
        }
        StringBuilder messages = new StringBuilder();
        long next;
        synchronized (this) {
            long deadline = System.currentTimeMillis() + POLL_MS;
            if (since > 0) {
                while (!hasMessages(channels, since) && System.currentTimeMillis() < deadline) {
                    try {
                        wait(Math.max(1, deadline - System.currentTimeMillis()));
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                for (int i = (int) since - 1; i < log.size(); i++) {
                    String[] entry = log.get(i);
                    if (channels.contains(entry[0])) {
                        messages.append(messages.length() == 0 ? "" : ",").append("{\"a\":\"1\",\"f\":0,\"p\":{\"t\":\"")
                                .append(i + 1).append("\",\"r\":1},\"k\":\"").append(parts[3]).append("\",\"c\":\"").append(entry[0])
                                .append("\",\"b\":\"").append(entry[0]).append("\",\"d\":").append(entry[1]).append("}");
                    }
                }
            }
            next = timetoken();
        }
        ConfigServer.send(exchange, 200, "{\"t\":{\"t\":\"" + next + "\",\"r\":1},\"m\":[" + messages + "]}");
    }

    private boolean hasMessages(List<String> channels, long since) {
        for (int i = (int) since - 1; i < log.size(); i++) {
            if (channels.contains(log.get(i)[0])) {
                return true;
            }
        }
        return false;
    }
}
