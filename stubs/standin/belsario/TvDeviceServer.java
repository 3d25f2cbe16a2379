// Stand-in for a TV's HTTP services (the device is not here): its UPnP device description (with DIAL's
// Application-URL) and ECP device-info, ECP, as Roku TVs answer on port 8060, and DIAL, as most smart
// TVs do, on one loopback server with the state of its apps. An SsdpResponder makes it found.
package standin.belsario;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * GET / and /dd.xml: the device description, GET /query/device-info: its ECP device-info. Each app has an ECP id and a DIAL name; it is installed or only installable (from the store),
 * and running or stopped. ECP: GET /query/apps, POST /launch/{id}, POST /keypress/{key},
 * POST /launch/11?contentID={id} (the store). DIAL under /apps/: GET {name} (its state), POST {name}
 * (launch, 201), DELETE {name}/run (stop). The keys pressed and the store launches are recorded.
 */
public class TvDeviceServer {

    private static final class App {
        final String ecpId;
        final String dialName;
        volatile boolean installed;
        volatile boolean running;

        App(String ecpId, String dialName, boolean installed) {
            this.ecpId = ecpId;
            this.dialName = dialName;
            this.installed = installed;
        }
    }

    private final HttpServer server;
    private final String host;
    private final Map<String, App> apps = new ConcurrentHashMap<>();
    public final List<String> keys = new CopyOnWriteArrayList<>();
    public final List<String> storeLaunches = new CopyOnWriteArrayList<>();
    /** The device's UPnP id, which the SSDP answers for it carry. */
    public final String uuid;

    public TvDeviceServer(String host) throws IOException {
        this(host, "TV " + host, "Roku", "3930X");
    }

    /** A TV of this name, maker and model, at a loopback address (127.0.0.x, one per TV). */
    public TvDeviceServer(String host, String friendlyName, String manufacturer, String modelName) throws IOException {
        this.host = host;
        uuid = "standin-" + host;
        String serial = "SN" + host.replace(".", "");
        String description = "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device>"
                + "<deviceType>urn:schemas-upnp-org:device:tvdevice:1</deviceType>"
                + "<friendlyName>" + friendlyName + "</friendlyName><manufacturer>" + manufacturer + "</manufacturer>"
                + "<modelName>" + modelName + "</modelName><modelNumber>" + modelName + "</modelNumber>"
                + "<modelDescription>" + modelName + "</modelDescription><serialNumber>" + serial + "</serialNumber>"
                + "<UDN>uuid:" + uuid + "</UDN></device></root>";
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(host), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (!"/".equals(path) && !"/dd.xml".equals(path)) {
                ConfigServer.send(exchange, 404, "");
                return;
            }
            exchange.getResponseHeaders().add("Application-URL", getUrl() + "apps/");
            ConfigServer.send(exchange, 200, description);
        });
        server.createContext("/query/device-info", exchange -> ConfigServer.send(exchange, 200,
                "<?xml version=\"1.0\"?><device-info><serial-number>" + serial + "</serial-number>"
                        + "<network-name>loopback</network-name><wifi-mac>00:00:00:00:00:01</wifi-mac></device-info>"));
        server.createContext("/query/apps", this::queryApps);
        server.createContext("/launch/", this::launch);
        server.createContext("/keypress/", exchange -> {
            keys.add(exchange.getRequestURI().getPath().substring("/keypress/".length()));
            ConfigServer.send(exchange, 200, "");
        });
        server.createContext("/apps/", this::dial);
        server.start();
    }

    public TvDeviceServer addApp(String ecpId, String dialName, boolean installed) {
        apps.put(dialName, new App(ecpId, dialName, installed));
        return this;
    }

    /** The base URL of both services, as the device description gives it (with a final "/"). */
    public String getUrl() {
        return "http://" + host + ":" + server.getAddress().getPort() + "/";
    }

    public boolean isRunning(String dialName) {
        return apps.get(dialName).running;
    }

    public void stop() {
        server.stop(0);
    }

    private void queryApps(HttpExchange exchange) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><apps>");
        for (App app : apps.values()) {
            if (app.installed) {
                xml.append("<app id=\"").append(app.ecpId).append("\" type=\"appl\" version=\"1.0.0\">")
                        .append(app.dialName).append("</app>");
            }
        }
        ConfigServer.send(exchange, 200, xml.append("</apps>").toString());
    }

    private void launch(HttpExchange exchange) throws IOException {
        String id = exchange.getRequestURI().getPath().substring("/launch/".length());
        if ("11".equals(id)) {
            String query = exchange.getRequestURI().getQuery();
            storeLaunches.add(query != null ? query.replace("contentID=", "") : "");
            ConfigServer.send(exchange, 200, "");
            return;
        }
        for (App app : apps.values()) {
            if (app.ecpId.equals(id) && app.installed) {
                app.running = true;
                ConfigServer.send(exchange, 200, "");
                return;
            }
        }
        ConfigServer.send(exchange, 404, "");
    }

    private void dial(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/apps/".length());
        String name = path.endsWith("/run") ? path.substring(0, path.length() - 4) : path;
        App app = apps.get(name);
        if (app == null) {
            ConfigServer.send(exchange, 404, "");
            return;
        }
        String method = exchange.getRequestMethod();
        if ("GET".equals(method)) {
            String state = !app.installed ? "installable=" + getUrl() + "store/" + app.ecpId
                    : app.running ? "running" : "stopped";
            ConfigServer.send(exchange, 200, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                    + "<service xmlns=\"urn:dial-multiscreen-org:schemas:dial\" dialVer=\"1.7\"><name>" + app.dialName
                    + "</name><options allowStop=\"true\"/><state>" + state + "</state></service>");
        } else if ("POST".equals(method) && app.installed) {
            exchange.getRequestBody().readAllBytes();
            app.running = true;
            exchange.getResponseHeaders().add("Location", getUrl() + "apps/" + app.dialName + "/run");
            ConfigServer.send(exchange, 201, "");
        } else if ("DELETE".equals(method)) {
            app.running = false;
            ConfigServer.send(exchange, 200, "");
        } else {
            ConfigServer.send(exchange, 503, "");
        }
    }
}
