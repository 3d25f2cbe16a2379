// Stand-in for the media-JSON service and the CDN token service that the videoplayer pipeline
// (MediaJsonPromiseResolver, TokenPromiseResolver) calls, and for the CDN's HLS playlists: a small HTTP server on
// 127.0.0.1 serving media/media.json. Media JSON: GET /media/{id}/{platform}. Token: GET /token?path=&format=json
// [&accessToken=], which signs the path with an HMAC; playlists: GET /hls/{id}.m3u8[?hdnts=token], checked against
// that signature when the media has a playlistProtection. Callers get its URLs as their endpoint settings.
package standin.valdano;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


public class MediaServer extends StandinServer {
    private static final Pattern MEDIA = Pattern.compile("/media/([^/]+)/([^/]+)");
    private static final Pattern PLAYLIST = Pattern.compile("/hls/(\\d+)(-\\w+)?\\.m3u8");
    private static final int TOKEN_TTL_SECONDS = 300;

    private final File dataFile;

    public MediaServer(int port, File dataFile) throws IOException {
        super(port);
        this.dataFile = dataFile;
    }

    /** The media-JSON endpoint format, with the resolver's ${media_id} and ${platform} tokens. */
    public String getMediaUrlFormat() {
        return getBaseUrl() + "/media/${media_id}/${platform}";
    }

    public String getTokenUrl() {
        return getBaseUrl() + "/token";
    }

    @Override
    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        JsonObject all = read();
        Matcher media = MEDIA.matcher(path), playlist = PLAYLIST.matcher(path);
        if (media.matches()) {
            JsonObject item = all.getAsJsonObject(media.group(1));
            if (item == null) {
                send(exchange, 404, "{\"error\":{\"code\":404,\"error\":\"No media " + media.group(1) + "\"}}", "application/json");
            } else {
                send(exchange, 200, item.toString(), "application/json");
            }
        } else if (path.equals("/token")) {
            String mediaPath = query.get("path");
            JsonObject item = mediaPath == null ? null : byPath(all, mediaPath);
            if (!"json".equals(query.get("format")) || item == null) {
                send(exchange, 200, tokenError("1001", "Unknown path " + mediaPath), "application/json");
            } else if (item.get("authRequired").getAsBoolean() && query.get("accessToken") == null) {
                send(exchange, 200, tokenError("1003", "An access token is required for " + mediaPath), "application/json");
            } else {
                long expires = System.currentTimeMillis() / 1000 + TOKEN_TTL_SECONDS;
                String token = sign("exp=" + expires + "~acl=" + mediaPath);
                JsonObject auth = new JsonObject();
                auth.addProperty("token", token);
                auth.addProperty("token_ttl", String.valueOf(TOKEN_TTL_SECONDS));
                JsonObject reply = new JsonObject();
                reply.add("auth", auth);
                send(exchange, 200, reply.toString(), "application/json");
            }
        } else if (playlist.matches() && all.has(playlist.group(1))) {
            JsonObject item = all.getAsJsonObject(playlist.group(1));
            if (isProtected(item) && !validToken(query.get("hdnts"), path)) {
                send(exchange, 403, "forbidden", "text/plain");
                return;
            }
            send(exchange, 200, playlist(item), "application/vnd.apple.mpegurl");
        } else {
            send(exchange, 404, "{\"error\":{\"code\":404,\"error\":\"Nothing at " + path + "\"}}", "application/json");
        }
    }

    private static boolean isProtected(JsonObject item) {
        return item.toString().contains("\"playlistProtection\"");
    }

    /** A VOD playlist of 10 s segments covering the runtime; a live one has no end tag. */
    private static String playlist(JsonObject item) {
        double runtime = 0;
        for (Map.Entry<String, JsonElement> platform : item.getAsJsonObject("media").entrySet()) {
            for (Map.Entry<String, JsonElement> drm : platform.getValue().getAsJsonObject().entrySet()) {
                if (drm.getValue().getAsJsonObject().has("totalRuntime")) runtime = drm.getValue().getAsJsonObject().get("totalRuntime").getAsDouble();
            }
        }
        StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n");
        int n = 0;
        for (double left = runtime; left > 0; left -= 10, n++) {
            m3u8.append("#EXTINF:").append(Math.min(10, left)).append(",\nsegment").append(n).append(".ts\n");
        }
        if ("vod".equals(item.get("type").getAsString())) m3u8.append("#EXT-X-ENDLIST\n");
        return m3u8.toString();
    }

    private JsonObject byPath(JsonObject all, String mediaPath) {
        for (String id : all.keySet()) {
            if (all.get(id).toString().contains(getBaseUrl() + mediaPath + "\"")) return all.getAsJsonObject(id);
        }
        return null;
    }

    private boolean validToken(String token, String path) {
        if (token == null) return false;
        Matcher m = Pattern.compile("exp=(\\d+)~acl=([^~]+)~hmac=\\w+").matcher(token);
        return m.matches() && m.group(2).equals(path) && Long.parseLong(m.group(1)) >= System.currentTimeMillis() / 1000
                && token.equals(sign("exp=" + m.group(1) + "~acl=" + m.group(2)));
    }


    private static String tokenError(String code, String message) {
        JsonObject error = new JsonObject(), auth = new JsonObject(), reply = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        auth.add("error", error);
        reply.add("auth", auth);
        return reply.toString();
    }

    private JsonObject read() throws IOException {
        String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        return JsonParser.parseString(text.replace("{base}", getBaseUrl())).getAsJsonObject().getAsJsonObject("media");
    }

    public static void main(String[] args) throws IOException {
        MediaServer server = new MediaServer(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                new File(args.length > 1 ? args[1] : "stubs/standin/valdano/media/media.json"));
        System.out.println("media JSON " + server.getMediaUrlFormat() + ", token service " + server.getTokenUrl());
    }
}
