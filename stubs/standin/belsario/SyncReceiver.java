// Stand-in for the receiver app on the TV (the casting SDK's other end, not here): it listens to the
// sync messages published on a PubSubServer channel and answers as the TV app does: a hello response,
// then a status message after each video command (start_video, play, pause, seek, stop). The duration
// that it reports is the video's own: it reads the HLS playlist at start_video's URL (a master
// playlist's first variant) and adds up its #EXTINF lengths; 0 when the stream can't be read.
package standin.belsario;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SyncReceiver {

    private static final String ID = "tv_receiver";

    private final PubSubServer server;
    private final String channel;
    private int tx;
    private String guid;
    private String state = "UNKNOWN";
    private long position;
    private long duration;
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
                duration = duration(find("\"vinfo\":\\{[^}]*\"url\":\"([^\"]*)\"", message));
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
        return "\"vstatus\":{\"id\":\"" + guid + "\",\"st\":\"" + state + "\",\"po\":" + position + ",\"du\":" + duration
                + ",\"vol\":50,\"caps\":31}";
    }

    /** The length in ms of the HLS stream at this URL (as JSON writes it), or 0 when it can't be read. */
    private static long duration(String url) {
        try {
            URL playlist = new URL(url.replace("\\/", "/"));
            URLConnection connection = playlist.openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            String text;
            try (InputStream in = connection.getInputStream()) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            String variant = find("#EXT-X-STREAM-INF[^\n]*\n\\s*([^#\\s][^\n]*)", text);
            if (variant != null) {
                return duration(new URL(playlist, variant.trim()).toString());
            }
            double seconds = 0;
            Matcher segment = Pattern.compile("#EXTINF:\\s*([0-9.]+)").matcher(text);
            while (segment.find()) {
                seconds += Double.parseDouble(segment.group(1));
            }
            return Math.round(seconds * 1000);
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    private void send(String channel, String body) {
        server.publish(channel, "{\"h\":{\"id\":\"" + ID + "\",\"ss\":\"tv_session\",\"tx\":" + (tx++) + ",\"ty\":\"receiver\"},"
                + "\"b\":{\"vers\":1," + body + "}}");
    }
}
