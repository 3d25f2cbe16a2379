// Stand-in for the CVP player's services: the player config CDN (the brand's mapping XML and the profiles it
// names), the video XML service, the media token service, the regional blackout service and the Aspen logging
// service. A small HTTP server on 127.0.0.1 serving the files in cvp/: GET /config/{brand}/mapping.xml,
// /config/profiles/{name}.xml, /videos/{id}.xml, /token?path=&videoId=&window=[&accessToken=] (an XML token signed
// with an HMAC over the path and window, refused without an access token for a video that requires one),
// POST /blackout/{feed} (the location's blackout state with the checksum the player checks), and for Aspen
// GET /aspen/{master.xml,properties.xml,config.json}, POST /aspen/hello (a session) and POST /aspen/batch (events,
// kept in memory). The settings cvp.config.url and aspen.master.url point the player at /config/ and
// /aspen/master.xml; the profiles name the other URLs.
package standin.valdano;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


public class CvpServer extends StandinServer {
    private static final Pattern MAPPING = Pattern.compile("/config/[^/]+/mapping\\.xml");
    private static final Pattern FILE = Pattern.compile("/(config/profiles|videos)/([\\w-]+)\\.xml");
    private static final Pattern BLACKOUT = Pattern.compile("/blackout/([\\w-]+)");
    /** The salt of the blackout reply's checksum, the one the player checks it with. */
    private static final String CHECKSUM_SALT = "secret";

    private final File dataDir;
    private final List<JsonObject> loggedEvents = Collections.synchronizedList(new ArrayList<>());

    public CvpServer(int port, File dataDir) throws IOException {
        super(port);
        this.dataDir = dataDir;
    }

    /** The value of the setting cvp.config.url: the config CDN's folder of brands. */
    public String getConfigUrl() {
        return getBaseUrl() + "/config/";
    }

    public String getProfileUrl(String name) {
        return getBaseUrl() + "/config/profiles/" + name + ".xml";
    }

    /** The events that Aspen batches have posted so far, oldest first. */
    public List<JsonObject> getLoggedEvents() {
        synchronized (loggedEvents) {
            return new ArrayList<>(loggedEvents);
        }
    }

    @Override
    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        Matcher file = FILE.matcher(path), blackout = BLACKOUT.matcher(path);
        try {
            if (MAPPING.matcher(path).matches()) {
                send(exchange, 200, read("mapping.xml"), "text/xml");
            } else if (file.matches() && new File(dataDir, file.group(1).replace("config/", "") + "/" + file.group(2) + ".xml").exists()) {
                send(exchange, 200, read(file.group(1).replace("config/", "") + "/" + file.group(2) + ".xml"), "text/xml");
            } else if (path.matches("/aspen/(master\\.xml|properties\\.xml|config\\.json)")) {
                send(exchange, 200, read(path.substring(1)), path.endsWith(".json") ? "application/json" : "text/xml");
            } else if (path.matches("/aspen/(hello|batch)") && "POST".equals(exchange.getRequestMethod())) {
                String form = new String(readAll(exchange), StandardCharsets.UTF_8);
                JsonObject posted = JsonParser.parseString(URLDecoder.decode(form.substring(form.indexOf('=') + 1), "UTF-8")).getAsJsonObject();
                if (path.endsWith("hello")) {
                    JsonObject session = new JsonObject();
                    session.addProperty("sessionId", UUID.randomUUID().toString());
                    session.addProperty("throttled", "no");
                    session.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
                    send(exchange, 200, session.toString(), "application/json");
                } else {
                    for (JsonElement event : posted.getAsJsonArray("events")) loggedEvents.add(event.getAsJsonObject());
                    send(exchange, 200, "{\"status\":\"ok\"}", "application/json");
                }
            } else if (path.equals("/token")) {
                send(exchange, 200, token(query), "text/xml");
            } else if (blackout.matches() && "POST".equals(exchange.getRequestMethod())) {
                String body = new String(readAll(exchange), StandardCharsets.UTF_8);
                send(exchange, 200, blackout(blackout.group(1), JsonParser.parseString(body).getAsJsonObject()), "application/json");
            } else {
                send(exchange, 404, "<error><code>404</code><msg>Nothing at " + path + "</msg></error>", "text/xml");
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "<error><code>500</code><msg>" + e + "</msg></error>", "text/xml");
        }
    }

    private String token(Map<String, String> query) throws IOException {
        String videoId = query.get("videoId"), path = query.get("path");
        File video = new File(dataDir, "videos/" + videoId + ".xml");
        if (path == null || !video.exists()) {
            return "<tokenResponse><error><code>INVALID_REQUEST</code><msg>Unknown video " + videoId + "</msg></error></tokenResponse>";
        }
        if (read("videos/" + videoId + ".xml").contains("authRequired=\"true\"") && query.get("accessToken") == null) {
            return "<tokenResponse><error><code>AUTH_REQUIRED</code><msg>An access token is required for " + videoId + "</msg></error></tokenResponse>";
        }
        long expires = System.currentTimeMillis() / 1000 + Long.parseLong(query.getOrDefault("window", "300"));
        return "<tokenResponse><token>" + sign("exp=" + expires + "~acl=" + path) + "</token></tokenResponse>";
    }

    /** Whether the location lies in a blacked-out region of the feed, with the checksum of the reply. */
    private String blackout(String feed, JsonObject location) throws IOException {
        double lat = location.get("lat").getAsDouble(), lon = location.get("lon").getAsDouble();
        String type = "none";
        boolean enabled = false;
        for (JsonElement e : JsonParser.parseString(read("blackout.json")).getAsJsonObject().getAsJsonArray("regions")) {
            JsonObject region = e.getAsJsonObject();
            if (region.get("feed").getAsString().equals(feed)) {
                type = region.get("type").getAsString();
                if (lat >= region.get("latMin").getAsDouble() && lat <= region.get("latMax").getAsDouble()
                        && lon >= region.get("lonMin").getAsDouble() && lon <= region.get("lonMax").getAsDouble()) {
                    enabled = true;
                }
            }
        }
        long serverTime = System.currentTimeMillis();
        JsonObject reply = new JsonObject();
        reply.addProperty("type", type);
        reply.addProperty("enabled", enabled);
        reply.addProperty("server_time", serverTime);
        reply.addProperty("checksum", md5(CHECKSUM_SALT + enabled + serverTime));
        return reply.toString();
    }


    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8).replace("{base}", getBaseUrl());
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        return exchange.getRequestBody().readAllBytes();
    }

    public static void main(String[] args) throws IOException {
        CvpServer server = new CvpServer(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                new File(args.length > 1 ? args[1] : "stubs/standin/valdano/cvp"));
        System.out.println("CVP services at " + server.getBaseUrl() + " (cvp.config.url=" + server.getConfigUrl()
                + " aspen.master.url=" + server.getBaseUrl() + "/aspen/master.xml)");
    }
}
