// Stand-in for a Samsung TV's MSF app service (the device is not here): on a loopback address it
// answers GET /api/v2/applications/{id}/ with the app's state (404 when not installed) and, on the
// same port, the control websocket /api/v2/channels/..., where ms.application.start launches the app.
package standin.belsario;

import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MsfAppServer extends TvSocketServer {

    private final Set<String> installed = ConcurrentHashMap.newKeySet();
    private final Set<String> running = ConcurrentHashMap.newKeySet();
    /** The websocket requests received, for tests. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    private final String host;

    public MsfAppServer(String host, String... installedApps) throws IOException {
        super(host, 0);
        this.host = host;
        installed.addAll(java.util.Arrays.asList(installedApps));
    }

    /** The service URL that MSF discovery gives for this TV. */
    public String getServiceUrl() {
        return "http://" + host + ":" + getPort() + "/api/v2/";
    }

    public boolean isRunning(String app) {
        return running.contains(app);
    }

    @Override
    protected Object[] http(String method, String path, String body) {
        String prefix = "/api/v2/applications/";
        if (path.startsWith(prefix)) {
            String app = path.substring(prefix.length()).replace("/", "");
            if (installed.contains(app)) {
                boolean on = running.contains(app);
                return new Object[]{200, "{\"id\":\"" + app + "\",\"name\":\"" + app + "\",\"running\":" + on + ",\"visible\":" + on
                        + ",\"version\":\"1.0\"}"};
            }
        }
        return new Object[]{404, "{\"code\":404,\"message\":\"Not Found\"}"};
    }

    @Override
    protected void onOpen(Connection connection) throws IOException {
        connection.send("{\"event\":\"ms.channel.connect\",\"data\":{}}");
    }

    @Override
    protected void onMessage(Connection connection, String message) throws IOException {
        requests.add(message);
        String id = WebOsServer.field(message, "id");
        String method = WebOsServer.field(message, "method");
        if ("ms.application.start".equals(method) || "ms.webapplication.start".equals(method)) {
            int at = message.indexOf("\"params\":");
            String app = at < 0 ? "" : WebOsServer.field(message.substring(at), "id");
            boolean ok = installed.contains(app) || "ms.webapplication.start".equals(method);
            if (ok) {
                running.add(app);
            }
            connection.send("{\"id\":\"" + id + "\",\"result\":" + ok + "}");
        } else {
            connection.send("{\"event\":\"ms.error\",\"data\":{\"message\":\"unknown method\"}}");
        }
    }
}
