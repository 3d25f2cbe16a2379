// Stand-in for the receiver app on the TV (the casting SDK's other end, not here): it listens to the
// sync messages published on a PubSubServer channel and answers as the TV app does: a hello response,
// then a status message after each video command (start_video, play, pause, seek, stop).
package standin.belsario;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SyncReceiver {

    private static final String ID = "tv_receiver";
    private static final long DURATION = 600000;

    private final PubSubServer server;
    private final String channel;
    private int tx;
    private String guid;
    private String state = "UNKNOWN";
    private long position;
    /** The command names received, in order. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    /** False once the app has gone away: messages are no longer answered. */
    public volatile boolean answering = true;

    /** The receiver app listening on one channel of the server. */
    public SyncReceiver(PubSubServer server, String channel) {
        this.server = server;
        this.channel = channel;
        server.addListener(this::onMessage);
    }

    private static String find(String regex, String text) {
        Matcher m = Pattern.compile(regex).matcher(text);
        return m.find() ? m.group(1) : null;
    }

    private synchronized void onMessage(String channel, String message) {
        String header = find("\"h\":\\{([^}]*)\\}", message);
        if (!this.channel.equals(channel) || !answering || header == null || header.contains("\"id\":\"" + ID + "\"")) {
            return;
        }
        String cmd = find("\"cmd\":\\{([^}]*)\\}", message);
        String name = cmd != null ? find("\"name\":\"([^\"]*)\"", cmd) : null;
        if (name == null) {
            return;
        }
        received.add(name);
        String param = find("\"param\":\"([^\"]*)\"", cmd);
        switch (name) {
            case "hello":
                if ("req".equals(find("\"type\":\"([^\"]*)\"", cmd))) {
                    boolean vip = guid != null && !"INTERRUPTED".equals(state);
                    send(channel, "\"cmd\":{\"type\":\"rsp\",\"ns\":\"channel\",\"name\":\"hello\",\"st\":\"ok\"},"
                            + "\"hstatus\":{\"id\":\"" + ID + "\",\"type\":\"receiver\",\"vip\":" + vip + "}"
                            + (vip ? "," + status() : ""));
                }
                return;
            case "start_video":
                guid = find("\"vinfo\":\\{[^}]*\"id\":\"([^\"]*)\"", message);
                position = param != null ? Long.parseLong(param) : 0;
                state = "PLAYING";
                break;
            case "play":
                state = "PLAYING";
                break;
            case "pause":
                state = "PAUSED_BY_USER";
                break;
            case "seek":
                position = Long.parseLong(param);
                break;
            case "stop":
                state = "INTERRUPTED";
                break;
            default:
                return;
        }
        if (guid != null) {
            send(channel, "\"cmd\":{\"type\":\"upd\",\"ns\":\"video\",\"name\":\"status\"},"
                    + "\"vinfo\":{\"id\":\"" + guid + "\",\"islive\":false}," + status());
        }
    }

    private String status() {
        return "\"vstatus\":{\"id\":\"" + guid + "\",\"st\":\"" + state + "\",\"po\":" + position + ",\"du\":" + DURATION
                + ",\"vol\":50,\"caps\":31}";
    }

    private void send(String channel, String body) {
        server.publish(channel, "{\"h\":{\"id\":\"" + ID + "\",\"ss\":\"tv_session\",\"tx\":" + (tx++) + ",\"ty\":\"receiver\"},"
                + "\"b\":{\"vers\":1," + body + "}}");
    }
}
