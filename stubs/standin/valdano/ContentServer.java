// Stand-in for the content API server and the comment stream service that vectorform.rest.RestApi reads: a small
// HTTP server on 127.0.0.1 that answers the show, episode, movie, featured, schedule, comment-feed and forced-update
// requests from the data files in content/. Start: java standin.valdano.ContentServer [port] [data dir]; the app's
// base URL (ApiManager.getInstance) and the system property arktan.url point at it.
package standin.valdano;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentServer extends StandinServer {
    private static final Pattern API = Pattern.compile("/service/api/v(\\d)/(.*)");

    private final File dataDir;

    public ContentServer(int port, File dataDir) throws IOException {
        super(port);
        this.dataDir = dataDir;
    }

    /** The server's base URL, ending in a slash: the baseUrl to give ApiManager. */
    public String getContentUrl() {
        return getBaseUrl() + "/";
    }

    /** The comment stream service's URL, the value of the arktan.url system property. */
    public String getArktanUrl() {
        return getBaseUrl() + "/arktan/api/";
    }

    @Override
    void handle(HttpExchange exchange) throws IOException {
        // a path that starts with "//" (the base URL's slash before an endpoint's) reads as an authority
        URI uri = exchange.getRequestURI();
        String path = ((uri.getAuthority() != null ? "/" + uri.getAuthority() : "") + uri.getPath()).replaceAll("/+", "/");
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        try {
            Matcher api = API.matcher(path);
            if (api.matches()) {
                JsonElement body = api(api.group(1), api.group(2).split("/"));
                if (body == null) send(exchange, 404, "{\"error\":\"Nothing found at " + path + "\"}", "application/json");
                else send(exchange, 200, body.toString(), "application/json");
            } else if (path.equals("/arktan/api/stream")) {
                JsonObject feed = read("comments.json").getAsJsonObject("feeds").getAsJsonObject(query.get("id").replaceAll(".*/", ""));
                if (feed == null) {
                    send(exchange, 404, "{\"error\":\"No feed " + query.get("id") + "\"}", "application/json");
                    return;
                }
                JsonArray entries = feed.getAsJsonArray("entries");
                int pageSize = Integer.parseInt(query.getOrDefault("pageSize", "40"));
                while (entries.size() > pageSize) entries.remove(entries.size() - 1);
                send(exchange, 200, "(" + feed + ")", "application/javascript");
            } else if (path.equals("/forced-update")) {
                send(exchange, 200, read("forced_update.json").toString(), "application/json");
            } else {
                send(exchange, 404, "{\"error\":\"Nothing found at " + path + "\"}", "application/json");
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "{\"error\":\"" + e + "\"}", "application/json");
        }
    }

    private JsonElement api(String version, String[] p) throws IOException {
        JsonArray shows = read("shows.json").getAsJsonArray("shows");
        if (p.length == 2 && p[0].equals("featurelists") && p[1].equals("shows")) {
            JsonArray lists = new JsonArray();
            for (JsonElement e : shows) {
                JsonObject show = e.getAsJsonObject(), feature = new JsonObject();
                for (String key : new String[]{"titleId", "title", "description", "tvRating", "images", "adTags",
                        "totalNumPlayableEpisodes", "totalNumSeasons", "totalNumEpisodes"}) {
                    if (show.has(key)) feature.add(key, show.get(key));
                }
                // a show's tune-in line, under the name the feature lists use
                if (show.has("generalTuneIn")) feature.add("generalTunein", show.get("generalTuneIn"));
                feature.add("items", show.get("episodes"));
                feature.addProperty("showDetailEndpoint", showEndpoint(version, show));
                lists.add(featureList(feature));
            }
            return wrap("featureLists", lists);
        }
        if (p.length == 2 && p[0].equals("featurelists") && p[1].equals("movies")) {
            JsonObject feature = new JsonObject();
            feature.add("items", read("movies.json").get("movies"));
            JsonArray lists = new JsonArray();
            lists.add(featureList(feature));
            return wrap("featureLists", lists);
        }
        if (p.length == 1 && p[0].equals("featured")) {
            return wrap("featureList", wrap("features", read("featured.json").get("features")));
        }
        if (p.length == 3 && p[0].equals("shows") && p[1].equals("id")) {
            for (JsonElement e : shows) {
                if (e.getAsJsonObject().get("titleId").getAsString().equals(p[2])) return show(version, e.getAsJsonObject());
            }
            return null;
        }
        if (p.length == 2 && p[0].equals("shows")) {
            for (JsonElement e : shows) {
                if (apiName(e.getAsJsonObject().get("title").getAsString()).equals(p[1])) return show(version, e.getAsJsonObject());
            }
            return null;
        }
        if (p.length == 2 && p[0].equals("episodes")) {
            for (JsonElement s : shows) {
                for (String list : new String[]{"episodes", "watchExtras"}) {
                    for (JsonElement e : s.getAsJsonObject().getAsJsonArray(list)) {
                        if (e.getAsJsonObject().get("id").getAsString().equals(p[1])) return e;
                    }
                }
            }
            return null;
        }
        if (p.length == 2 && p[0].equals("movies")) {
            for (JsonElement e : read("movies.json").getAsJsonArray("movies")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(p[1])) return e;
            }
            return null;
        }
        if (p.length == 3 && p[0].equals("schedule")) {
            // the days of the time zone's feed (east, west)
            JsonArray days = read("schedule.json").getAsJsonArray(p[1]), schedules = new JsonArray();
            if (days == null) return null;
            Calendar day = Calendar.getInstance();
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MILLISECOND, 0);
            for (int i = 0; i < Math.min(days.size(), Integer.parseInt(p[2])); i++) {
                JsonObject schedule = days.get(i).getAsJsonObject();
                // Each day's date is overwritten with today's local midnight plus the day's index,
                // whatever the data file holds, so the schedule always starts today, unlike the
                // real service's actual air dates.
                schedule.addProperty("date", day.getTimeInMillis());
                schedules.add(schedule);
                day.add(Calendar.DATE, 1);
            }
            return wrap("schedules", schedules);
        }
        return null;
    }

    private static JsonObject show(String version, JsonObject show) {
        show.addProperty("showDetailEndpoint", showEndpoint(version, show));
        return show;
    }

    private static String showEndpoint(String version, JsonObject show) {
        return "/service/api/v" + version + "/shows/" + apiName(show.get("title").getAsString());
    }

    /** The show's name in a path, as the app writes it: runs of other characters become one dash, all lower case. */
    private static String apiName(String title) {
        return title.replaceAll("[^A-Za-z0-9]+", "-").toLowerCase();
    }

    private static JsonObject featureList(JsonObject feature) {
        JsonArray features = new JsonArray();
        features.add(feature);
        return wrap("featureList", wrap("features", features));
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private JsonObject read(String name) throws IOException {
        String text = new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
        return JsonParser.parseString(text.replace("{base}", getBaseUrl().replaceAll("/$", ""))).getAsJsonObject();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File dir = new File(args.length > 1 ? args[1] : "stubs/standin/valdano/content");
        ContentServer server = new ContentServer(port, dir);
        System.out.println("content server at " + server.getContentUrl() + " (arktan.url=" + server.getArktanUrl() + ")");
    }
}
