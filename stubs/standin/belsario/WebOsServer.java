// Stand-in for an LG webOS TV (the device is not here): its websocket control service on a loopback
// address, port 3000 by default (the plain one; nothing answers the secure 3001, so the client falls
// back). It answers hello, PIN pairing (register, then setPin with the PIN it "shows"), listing and
// launching apps, the foreground app, and the pointer socket where remote buttons are pressed. As a TV
// does, it refuses other requests on a connection that has not registered (with its client key or the PIN).
package standin.belsario;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebOsServer extends TvSocketServer {

    /**
     * Every pairing hands out this one fixed key, and a register that presents it is accepted at
     * once, whereas a real TV generates its own key for each client it pairs.
     */
    private static final String CLIENT_KEY = "standin-client-key";

    private final String pin;
    private final Set<String> installedApps = ConcurrentHashMap.newKeySet();
    private volatile String foregroundApp = "com.webos.app.home";
    private volatile String pendingRegisterId;
    private final Set<Connection> registered = ConcurrentHashMap.newKeySet();
    /** Every request received, for tests. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** The remote buttons pressed on the pointer socket. */
    public final List<String> buttons = new CopyOnWriteArrayList<>();
    private final String host;

    public WebOsServer(String host, int port, String pin, String... installedApps) throws IOException {
        super(host, port);
        this.host = host;
        this.pin = pin;
        this.installedApps.addAll(Arrays.asList(installedApps));
    }

    public String getForegroundApp() {
        return foregroundApp;
    }

    /** The first string value of a key in a flat JSON text, or "". */
    static String field(String json, String key) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\":\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1).replace("\\/", "/") : "";
    }

    @Override
    protected Object[] http(String method, String path, String body) {
        return new Object[]{404, "{}"};
    }

    @Override
    protected void onMessage(Connection connection, String message) throws IOException {
        if (message.startsWith("type:button")) {
            buttons.add(message.substring(message.indexOf("name:") + 5).trim());
            return;
        }
        requests.add(message);
        String id = field(message, "id");
        String type = field(message, "type");
        String uri = field(message, "uri");
        int at = message.indexOf("\"payload\":");
        String payload = at < 0 ? "" : message.substring(at);
        if ("hello".equals(type)) {
            // Every hello gets the same fixed device details, whichever client asks, whereas a
            // real TV reports its own.
            connection.send(reply("hello", id, "\"deviceOSVersion\":\"4.1.0\",\"protocolVersion\":1"));
        } else if ("register".equals(type)) {
            if (CLIENT_KEY.equals(field(payload, "client-key"))) {
                registered.add(connection);
                connection.send(reply("registered", id, "\"client-key\":\"" + CLIENT_KEY + "\""));
            } else {
                pendingRegisterId = id;
                connection.send(reply("response", id, "\"pairingType\":\"PIN\",\"returnValue\":true"));
            }
        } else if ("ssap://pairing/setPin".equals(uri)) {
            if (pin.equals(field(payload, "pin")) && pendingRegisterId != null) {
                registered.add(connection);
                connection.send(reply("response", id, "\"returnValue\":true"));
                connection.send(reply("registered", pendingRegisterId, "\"client-key\":\"" + CLIENT_KEY + "\""));
                pendingRegisterId = null;
            } else {
                connection.send(error(id, "500 Application error"));
            }
        } else if (!registered.contains(connection)) {
            connection.send(error(id, "401 insufficient permissions (not registered)"));
        } else if ("ssap://system.launcher/launch".equals(uri)) {
            String appId = field(payload, "id");
            boolean installed = installedApps.contains(appId);
            if (installed) {
                foregroundApp = appId;
            }
            connection.send(reply("response", id, "\"returnValue\":" + installed));
        } else if ("ssap://com.webos.applicationManager/listApps".equals(uri)) {
            StringBuilder apps = new StringBuilder();
            for (String app : installedApps) {
                apps.append(apps.length() == 0 ? "" : ",").append("{\"id\":\"").append(app).append("\"}");
            }
            connection.send(reply("response", id, "\"returnValue\":true,\"apps\":[" + apps + "]"));
        } else if ("ssap://com.webos.service.networkinput/getPointerInputSocket".equals(uri)) {
            connection.send(reply("response", id, "\"returnValue\":true,\"socketPath\":\"ws://" + host + ":" + getPort()
                    + "/resources/pointer\""));
        } else if ("ssap://com.webos.applicationManager/getForegroundAppInfo".equals(uri)) {
            connection.send(reply("response", id, "\"returnValue\":true,\"appId\":\"" + foregroundApp + "\""));
        } else {
            connection.send(error(id, "404 no such service"));
        }
    }

    private static String reply(String type, String id, String payload) {
        return "{\"type\":\"" + type + "\",\"id\":\"" + id + "\",\"payload\":{" + payload + "}}";
    }

    private static String error(String id, String error) {
        return "{\"type\":\"error\",\"id\":\"" + id + "\",\"error\":\"" + error + "\",\"payload\":{}}";
    }
}
