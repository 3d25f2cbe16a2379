// Stand-in for the GraphQL content server of the React Native host app (com.fenneto.app.api.ApiInterface), on
// 127.0.0.1: POST /graphql takes {"query": ...}; a query of tbs.browseNew(platforms: [...]) is answered with the
// browse entries set for the first platform named (none set: an empty list), any other query with a GraphQL error.
// The client reaches it through the Retrofit base URL (see url()).
// Run alone: java standin.host.GraphQlServer PORT PLATFORM BROWSE_JSON_FILE
package standin.host;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GraphQlServer {
    private static final Pattern BROWSE = Pattern.compile("tbs\\s*\\{\\s*browseNew\\s*\\(\\s*platforms:\\s*\\[\\s*\"([^\"]*)\"");

    private final HttpServer server;
    private final Map<String, JsonElement> browseByPlatform = new ConcurrentHashMap<>();

    public GraphQlServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/graphql", this::handle);
    }

    public GraphQlServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL for the client, ending in a slash. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The browse entries (a JSON array of {collection: {items: [...]}}) of a platform. */
    public void setBrowse(String platform, String browseJson) {
        browseByPlatform.put(platform, JsonParser.parseString(browseJson));
    }

    private void handle(HttpExchange exchange) throws IOException {
        Object answer;
        int status = 200;
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer = error("Only POST is served");
            status = 405;
        } else {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonElement query = JsonParser.parseString(body).getAsJsonObject().get("query");
            Matcher matcher = query == null ? null : BROWSE.matcher(query.getAsString());
            if (matcher != null && matcher.find()) {
                JsonObject tbs = new JsonObject();
                // Only the first platform named is looked at, and the stored entries come back
                // whole whatever fields the query selects, unlike a GraphQL server, which answers
                // with just the selected fields.
                tbs.add("browseNew", browseByPlatform.getOrDefault(matcher.group(1), JsonParser.parseString("[]")));
                answer = Collections.singletonMap("data", Collections.singletonMap("tbs", tbs));
            } else {
                answer = error(query == null ? "No query" : "Only tbs.browseNew(platforms) is served");
            }
        }
        byte[] bytes = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, List<Map<String, String>>> error(String message) {
        return Collections.singletonMap("errors", Collections.singletonList(Collections.singletonMap("message", message)));
    }

    public static void main(String[] args) throws IOException {
        GraphQlServer server = new GraphQlServer(Integer.parseInt(args[0]));
        server.setBrowse(args[1], new String(Files.readAllBytes(Paths.get(args[2])), StandardCharsets.UTF_8));
        System.out.println("GraphQL base URL: " + server.start().url());
    }
}
