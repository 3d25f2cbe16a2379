// Stand-in for the TV-provider pass-auth servers (the service provider of the AccessEnabler SDK,
// the REST API of the clientless flow, the reg code service, the provider configuration and the
// CDN token service). It keeps its state in memory on 127.0.0.1: a provider login is made by
// opening /adobe-services/authenticate/saml with a reg code and a provider id, as the provider's
// login page would at its end.
package standin.adobe;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class PassAuthServer {
    /** The key pair that signs the clientless flow's requests (its config's publicKey and privateKey). */
    public static final String PUBLIC_KEY = "standin-public-key";
    public static final String PRIVATE_KEY = "standin-private-key";

    private static final long AUTHN_TTL = 24L * 3600 * 1000;
    private static final long AUTHZ_TTL = 3600L * 1000;
    private static final long TEMP_PASS_TTL = 15L * 60 * 1000;
    private static final String[][] MVPDS = {
            {"AlphaCable", "Alpha Cable"}, {"BetaSat", "Beta Satellite"}, {"GammaFiber", "Gamma Fiber"}};
    private static final Pattern HMAC_HEADER = Pattern.compile("^(\\w+ .*request_uri=[^,]*), public_key=([^,]*), signature=(.*)$");

    private final HttpServer server;
    private final Map<String, String> clients = new HashMap<>();
    private final Set<String> accessTokens = new HashSet<>();
    private final Set<String> mediaTokens = new HashSet<>();
    /** reg code -> {requestor, deviceId} */
    private final Map<String, String[]> regCodes = new HashMap<>();
    /** requestor + " " + deviceId -> {mvpd, userId, sessionGuid, expires} */
    private final Map<String, String[]> sessions = new HashMap<>();
    /** device -> free preview seconds consumed */
    private final Map<String, Integer> previewConsumed = new HashMap<>();

    public PassAuthServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    private static PassAuthServer shared;

    /** The stand-in that a process's pass-auth clients share: the AccessEnabler keeps the first server it reaches. */
    public static synchronized PassAuthServer shared() throws IOException {
        if (shared == null) shared = new PassAuthServer(0);
        return shared;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs the stand-in on the port given (0 or none for any free port) until the process ends. */
    public static void main(String[] args) throws IOException {
        PassAuthServer server = new PassAuthServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("pass-auth stand-in at " + server.getUrl());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            params.putAll(parse(read(exchange.getRequestBody(), exchange.getRequestHeaders().getFirst("Content-Type"))));
            if (path.startsWith("/adobe-services/config/")) {
                String requestor = path.substring("/adobe-services/config/".length()).replace(".json", "");
                send(exchange, 200, configuration(requestor).toString());
            } else if (path.equals("/mvpds/config.json")) {
                send(exchange, 200, providerConfiguration(getUrl()).toString());
            } else if (path.equals("/o/client/register")) {
                // Any request registers a client here, whatever its body holds. The real
                // registration service first requires and checks a software statement.
                String clientId = "client-" + UUID.randomUUID();
                clients.put(clientId, UUID.randomUUID().toString());
                JsonObject client = new JsonObject();
                client.addProperty("client_id", clientId);
                client.addProperty("client_secret", clients.get(clientId));
                send(exchange, 201, client.toString());
            } else if (path.equals("/o/client/token")) {
                if (!params.getOrDefault("client_secret", "").equals(clients.get(params.get("client_id")))) {
                    send(exchange, 400, "{\"error\":\"invalid_client\"}");
                    return;
                }
                // grant_type is never read, and the token stays valid for the life of the server.
                // expires_in is reported but never enforced here, while a real client-credentials
                // token endpoint checks the grant and refuses expired tokens.
                String token = UUID.randomUUID().toString().replace("-", "");
                accessTokens.add(token);
                JsonObject accessToken = new JsonObject();
                accessToken.addProperty("access_token", token);
                accessToken.addProperty("token_type", "bearer");
                accessToken.addProperty("expires_in", 3600);
                accessToken.addProperty("created_at", System.currentTimeMillis());
                send(exchange, 200, accessToken.toString());
            } else if (path.equals("/adobe-services/authenticate/saml")) {
                login(exchange, params);
            } else if (path.equals("/adobe-services/logout")) {
                redirect(exchange, params.get("redirect_url"), "Signed out.");
            } else if (path.startsWith("/maitai/mfp/v1/devices/")) {
                freePreview(exchange, path, params);
            } else if (path.equals("/cdn/token")) {
                cdnToken(exchange, params);
            } else if (!authorized(exchange, params)) {
                send(exchange, 401, "{\"error\":\"unauthorized\"}");
            } else if (path.startsWith("/reggie/v1/")) {
                regCode(exchange, method, path, params);
            } else {
                api(exchange, method, path, params);
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "{\"error\":\"" + e + "\"}");
        }
    }

    /** The service provider's configuration of a requestor: its providers and how it names the device. */
    private static JsonObject configuration(String requestorId) {
        JsonArray mvpds = new JsonArray();
        for (String[] mvpd : MVPDS) {
            JsonObject entry = new JsonObject();
            entry.addProperty("id", mvpd[0]);
            entry.addProperty("displayName", mvpd[1]);
            entry.addProperty("logoUrl", "/images/" + mvpd[0] + ".png");
            mvpds.add(entry);
        }
        JsonObject requestor = new JsonObject();
        requestor.addProperty("id", requestorId);
        JsonObject mvpdList = new JsonObject();
        mvpdList.add("mvpd", mvpds);
        requestor.add("mvpds", mvpdList);
        JsonObject configuration = new JsonObject();
        configuration.add("requestor", requestor);
        configuration.add("device", cell("android"));
        configuration.add("os", cell("Android"));
        configuration.add("clientType", cell("android"));
        configuration.addProperty("time", System.currentTimeMillis());
        return configuration;
    }

    private static JsonObject cell(String value) {
        JsonObject cell = new JsonObject();
        cell.addProperty("value", value);
        return cell;
    }

    /** The application's provider picker configuration: Alpha Cable and Beta Satellite are primary, Gamma Fiber is in its dark phase. */
    private static JsonObject providerConfiguration(String url) {
        JsonArray mvpds = new JsonArray();
        int order = 1;
        for (String[] mvpd : MVPDS) {
            JsonObject entry = new JsonObject();
            entry.addProperty("id", mvpd[0]);
            entry.addProperty("displayName", mvpd[1]);
            entry.addProperty("country", "US|CA");
            entry.addProperty("visible", true);
            JsonObject android = new JsonObject();
            android.addProperty("enabled", true);
            android.addProperty("loginMethod", "web");
            entry.add("android", android);
            if (order < 3) {
                entry.addProperty("primaryOrder", order++);
            } else {
                JsonObject darkPhase = new JsonObject();
                JsonArray lines = new JsonArray();
                lines.add(mvpd[1] + " cannot sign you in at the moment.");
                darkPhase.add("lines", lines);
                entry.add("darkphase", darkPhase);
            }
            mvpds.add(entry);
        }
        JsonObject configuration = new JsonObject();
        configuration.addProperty("cobrandingImgTemplate", url + "/images/${providerId}_${color}_${width}x${height}.png");
        configuration.addProperty("primaryImgTemplate", url + "/images/${providerId}_${width}x${height}.png");
        configuration.add("mvpd", mvpds);
        return configuration;
    }

    /** The end of a provider login: the device of the reg code is signed in with the provider (mso_id). */
    private void login(HttpExchange exchange, Map<String, String> params) throws IOException {
        String[] regCode = regCodes.get(params.get("reg_code"));
        if (regCode == null || params.get("mso_id") == null) {
            send(exchange, 404, "Unknown registration code.");
            return;
        }
        sessions.put(regCode[0] + " " + regCode[1], new String[]{params.get("mso_id"), "user-" + UUID.randomUUID(),
                UUID.randomUUID().toString(), String.valueOf(System.currentTimeMillis() + AUTHN_TTL)});
        redirect(exchange, params.get("redirect_url"), "Signed in with " + params.get("mso_id") + ".");
    }

    private void regCode(HttpExchange exchange, String method, String path, Map<String, String> params) throws IOException {
        String[] parts = path.split("/");
        String requestor = parts[3];
        if (method.equals("POST")) {
            // The code stays usable until a DELETE. The expires sent by regCodeJson is never
            // checked, so login and lookup take a code of any age, unlike the real service, which
            // stops accepting a reg code once it expires.
            String code = UUID.randomUUID().toString().substring(0, 7).toUpperCase(Locale.US);
            regCodes.put(code, new String[]{requestor, params.get("deviceId")});
            send(exchange, 201, regCodeJson(code, requestor, params.get("deviceId")).toString());
        } else if (parts.length > 5 && regCodes.containsKey(parts[5])) {
            if (method.equals("DELETE")) {
                regCodes.remove(parts[5]);
                send(exchange, 204, null);
            } else {
                send(exchange, 200, regCodeJson(parts[5], requestor, regCodes.get(parts[5])[1]).toString());
            }
        } else {
            send(exchange, 404, "{\"error\":\"unknown registration code\"}");
        }
    }

    private static JsonObject regCodeJson(String code, String requestor, String deviceId) {
        JsonObject info = new JsonObject();
        info.addProperty("deviceId", deviceId);
        info.addProperty("registrationUrl", "/adobe-services/authenticate/saml?reg_code=" + code);
        JsonObject regCode = new JsonObject();
        regCode.addProperty("code", code);
        regCode.addProperty("requestor", requestor);
        regCode.addProperty("expires", System.currentTimeMillis() + 30 * 60 * 1000);
        regCode.add("info", info);
        return regCode;
    }

    private void api(HttpExchange exchange, String method, String path, Map<String, String> params) throws IOException {
        String requestor = params.containsKey("requestor") ? params.get("requestor") : params.get("requestor_id");
        String deviceId = params.get("deviceId");
        if (path.equals("/api/v1/authenticate/freepreview")) {
            sessions.put(requestor + " " + deviceId, new String[]{params.get("mso_id"), "temppass-" + deviceId,
                    UUID.randomUUID().toString(), String.valueOf(System.currentTimeMillis() + TEMP_PASS_TTL)});
            send(exchange, 204, null);
            return;
        }
        if (path.equals("/api/v1/logout")) {
            for (Iterator<String> keys = sessions.keySet().iterator(); keys.hasNext(); ) {
                if (keys.next().endsWith(" " + deviceId)) {
                    keys.remove();
                }
            }
            send(exchange, 204, null);
            return;
        }
        String[] session = sessions.get(requestor + " " + deviceId);
        if (session != null && Long.parseLong(session[3]) < System.currentTimeMillis()) {
            sessions.remove(requestor + " " + deviceId);
            session = null;
        }
        if (path.equals("/api/v1/preauthorize")) {
            JsonArray decisions = new JsonArray();
            // Every listed resource gets the same decision: authorized exactly when the device has
            // an unexpired session. The real service asks the provider about each resource, so
            // mixed decisions never come from this stub.
            for (String resource : params.getOrDefault("resource", "").split(",")) {
                JsonObject decision = new JsonObject();
                decision.addProperty("id", resource);
                decision.addProperty("authorized", session != null);
                decisions.add(decision);
            }
            JsonObject preauthorization = new JsonObject();
            preauthorization.add("resources", decisions);
            send(exchange, 200, preauthorization.toString());
            return;
        }
        if (session == null) {
            if (path.equals("/api/v1/authorize") || path.equals("/api/v1/tokens/authz") || path.equals("/api/v1/tokens/media")) {
                exchange.getResponseHeaders().add("Authzf-Error-Code", "authzNone");
                exchange.getResponseHeaders().add("Authzf-Error-Details", "User not authenticated");
                send(exchange, 403, "{\"error\":\"User not authenticated\"}");
            } else {
                send(exchange, path.equals("/api/v1/checkauthn") ? 403 : 404, "{\"error\":\"User not authenticated\"}");
            }
            return;
        }
        JsonObject token = new JsonObject();
        token.addProperty("requestor", requestor);
        token.addProperty("mvpd", session[0]);
        token.addProperty("userId", session[1]);
        switch (path) {
            case "/api/v1/checkauthn":
                send(exchange, 200, "");
                break;
            case "/api/v1/tokens/authn":
                token.addProperty("sessionGuid", session[2]);
                token.addProperty("expires", Long.parseLong(session[3]));
                send(exchange, 200, token.toString());
                break;
            case "/api/v1/authorize":
            case "/api/v1/tokens/authz":
                // Any resource is authorized for any signed-in device, with a fresh hour each
                // call. The real decision comes from the provider, so the only refusal here is for
                // a device that is not signed in.
                token.addProperty("resource", params.get("resource"));
                token.addProperty("expires", System.currentTimeMillis() + AUTHZ_TTL);
                send(exchange, 200, token.toString());
                break;
            case "/api/v1/tokens/media":
                // The media token is plain unsigned XML, while the real short media token carries
                // a signature that its verifiers check. Only cdnToken here accepts this token, by
                // exact match, and it keeps accepting it for the life of the server despite the
                // ttl it states.
                String mediaToken = "<authToken><sessionGUID>" + session[2] + "</sessionGUID><requestorID>" + requestor
                        + "</requestorID><resourceID>" + escape(params.get("resource")) + "</resourceID><ttl>420000</ttl><issueTime>"
                        + new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(new Date())
                        + "</issueTime><mvpdId>" + session[0] + "</mvpdId></authToken>";
                mediaTokens.add(mediaToken);
                token.addProperty("resource", params.get("resource"));
                token.addProperty("expires", System.currentTimeMillis() + 420000);
                token.addProperty("serializedToken", Base64.getEncoder().encodeToString(mediaToken.getBytes(StandardCharsets.UTF_8)));
                send(exchange, 200, token.toString());
                break;
            case "/api/v1/tokens/usermetadata":
                JsonObject data = new JsonObject();
                data.addProperty("userID", session[1]);
                data.addProperty("mvpd", session[0]);
                // Every user gets the same fixed zip, with only the session's ids in the rest. The
                // real user metadata comes from the provider and differs per user.
                data.addProperty("zip", "10001");
                JsonObject metadata = new JsonObject();
                metadata.addProperty("updated", System.currentTimeMillis());
                metadata.add("data", data);
                send(exchange, 200, metadata.toString());
                break;
            default:
                send(exchange, 404, "{\"error\":\"unknown service " + method + " " + path + "\"}");
        }
    }

    /**
     * The free preview service: opening a stream tells how many seconds the device has consumed;
     * its heartbeat (or a post to the stream) adds the duration played.
     */
    private void freePreview(HttpExchange exchange, String path, Map<String, String> params) throws IOException {
        String[] parts = path.split("/");
        String device = parts[5];
        if (parts.length == 7) {
            String stream = url(path + "/" + UUID.randomUUID());
            JsonObject links = new JsonObject();
            links.add("self", link(path + "/" + stream.substring(stream.lastIndexOf('/') + 1)));
            links.add("heartbeat", link(stream + "/heartbeat?ts={timestampMillis}&duration={durationMillis}"));
            JsonObject created = new JsonObject();
            created.addProperty("ts", System.currentTimeMillis());
            created.add("_links", links);
            JsonObject embedded = new JsonObject();
            embedded.add("newlyCreatedStream", created);
            JsonObject timeConsumed = new JsonObject();
            timeConsumed.addProperty("value", previewConsumed.getOrDefault(device, 0));
            timeConsumed.addProperty("unit", "seconds");
            JsonObject activity = new JsonObject();
            activity.add("timeConsumed", timeConsumed);
            JsonObject answer = new JsonObject();
            answer.add("_embedded", embedded);
            answer.add("overallActivity", activity);
            send(exchange, 201, answer.toString());
        } else {
            previewConsumed.merge(device, Integer.parseInt(params.getOrDefault("duration", "0")) / 1000, Integer::sum);
            send(exchange, 200, "{}");
        }
    }

    public synchronized int getFreePreviewSecondsConsumed(String device) {
        return previewConsumed.getOrDefault(device, 0);
    }

    private String url(String path) {
        return getUrl() + path;
    }

    private static JsonObject link(String href) {
        JsonObject link = new JsonObject();
        link.addProperty("href", href);
        return link;
    }

    /** Exchanges a media token that this stand-in issued for a CDN token of the path; JSON with format=json, else XML. */
    private void cdnToken(HttpExchange exchange, Map<String, String> params) throws IOException {
        boolean json = "json".equals(params.get("format"));
        if (!mediaTokens.contains(params.get("accessToken"))) {
            send(exchange, 200, json ? "{\"auth\":{\"error\":{\"code\":403,\"message\":\"invalid media token\"}}}"
                    : "<auth><error><code>403</code><msg>invalid media token</msg></error></auth>");
            return;
        }
        long expires = System.currentTimeMillis() / 1000 + 3600;
        String acl = params.getOrDefault("path", "*");
        String token = "exp=" + expires + "~acl=" + acl + "~hmac=" + sign("exp=" + expires + "~acl=" + acl, PRIVATE_KEY);
        send(exchange, 200, json ? "{\"auth\":{\"id\":\"" + UUID.randomUUID() + "\",\"token\":\"" + token + "\",\"token_ttl\":3600}}"
                : "<auth><token>" + token + "</token></auth>");
    }

    /**
     * An access token from /o/client/token (as a bearer header or an access_token field), or a
     * header signed with the private key of PUBLIC_KEY.
     */
    private boolean authorized(HttpExchange exchange, Map<String, String> params) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null) {
            return accessTokens.contains(params.get("access_token"));
        }
        if (header.startsWith("Bearer ")) {
            return accessTokens.contains(header.substring(7));
        }
        Matcher signed = HMAC_HEADER.matcher(header);
        return signed.matches() && signed.group(2).equals(PUBLIC_KEY) && signed.group(3).equals(sign(signed.group(1), PRIVATE_KEY));
    }

    private static String sign(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void redirect(HttpExchange exchange, String location, String text) throws IOException {
        if (location != null) {
            exchange.getResponseHeaders().add("Location", location);
            send(exchange, 302, null);
        } else {
            send(exchange, 200, text);
        }
    }

    private static String read(InputStream body, String contentType) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = body.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        String text = bytes.toString("UTF-8");
        if (contentType != null && contentType.startsWith("application/json") && !text.isEmpty()) {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, com.google.gson.JsonElement> field : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                form.append(form.length() > 0 ? "&" : "").append(field.getKey()).append('=').append(field.getValue().getAsString());
            }
            return form.toString();
        }
        return text;
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> fields = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String field : form.split("&")) {
                int equals = field.indexOf('=');
                if (equals > 0) {
                    fields.put(URLDecoder.decode(field.substring(0, equals), "UTF-8"), URLDecoder.decode(field.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return fields;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", body != null && body.startsWith("<") ? "text/xml" : "application/json");
        exchange.sendResponseHeaders(status, status == 204 || status == 302 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
