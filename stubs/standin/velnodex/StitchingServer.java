/*
 * Stand-in for the ad-stitching server that the SSAI SDK (com.velnodex.admanagement) talks to. It
 * keeps a schedule of linear ad breaks and serves, per playback session: an HLS master playlist
 * whose session tag names the playback location, analytics URL and pause URL; a media playlist with
 * CUE-OUT/CUE-IN ad markers; the analytics payload (VMAP with VAST adverts whose tracking URLs
 * point back here, each with a companion); a pause URL; and the media segments. The LIVE and DVRLIVE
 * segments of an advert start with an ID3 tag (YMID, YSEQ, YTYP, YDUR: the advert's media id, the segment's
 * number and count in the advert, its type "S" and offset) and end with the same tag of type "E" (an ID3v2.4
 * tag with a footer), the timed metadata the SDK's live session follows.
 * It records every beacon it receives. Listens on 127.0.0.1.
 */
package standin.velnodex;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class StitchingServer implements Closeable {

    private static final String[] LINEAR_EVENTS = {"start", "firstQuartile", "midpoint", "thirdQuartile", "complete", "pause", "resume"};
    private static final int SEGMENT_MILLIS = 2000;

    private final HttpServer mServer;
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    /** Each break: its start in the stream, then the duration of each of its adverts (ms). */
    private final List<long[]> mBreaks = new CopyOnWriteArrayList<>();
    /** LIVE and DVRLIVE sessions get each break once; this counts those already delivered. */
    private final Map<String, Integer> mDelivered = new ConcurrentHashMap<>();
    private final List<String> mBeacons = new CopyOnWriteArrayList<>();
    private final AtomicInteger mSessions = new AtomicInteger();
    private final long mStreamStart = System.currentTimeMillis();

    public StitchingServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
        mServer.setExecutor(mExecutor);
        mServer.start();
    }

    /**
     * Adds a linear ad break at the given stream position, holding one advert of each duration.
     */
    public StitchingServer addBreak(long startMillis, long... advertMillis) {
        final long[] spec = new long[advertMillis.length + 1];
        spec[0] = startMillis;
        System.arraycopy(advertMillis, 0, spec, 1, advertMillis.length);
        mBreaks.add(spec);
        return this;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + path;
    }

    /**
     * The path and query of every beacon received, in order.
     */
    public List<String> beacons() {
        return mBeacons;
    }

    @Override
    public void close() {
        mServer.stop(0);
        mExecutor.shutdown();
    }

    /**
     * Runs the server on the port given (default 8080) with a preroll and a two-advert midroll.
     */
    public static void main(String[] args) throws IOException {
        final StitchingServer server = new StitchingServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080)
                .addBreak(0, 10000).addBreak(30000, 10000, 5000);
        System.out.println("LIVE " + server.url("/live/master.m3u8") + "\nDVRLIVE " + server.url("/dvr/master.m3u8")
                + "\nVOD " + server.url("/vod/master.m3u8"));
    }

    private void handle(HttpExchange exchange) throws IOException {
        final String path = exchange.getRequestURI().getPath();
        final String[] parts = path.split("/");
        if (path.startsWith("/beacon/")) {
            mBeacons.add(path + (exchange.getRequestURI().getQuery() == null ? "" : "?" + exchange.getRequestURI().getQuery()));
            send(exchange, 200, "text/plain", "");
        } else if (path.equals("/broken/master.m3u8")) {
            send(exchange, 200, "text/plain", "this is not a manifest");
        } else if (parts.length == 3 && parts[1].matches("live|dvr|vod") && parts[2].equals("master.m3u8")) {
            send(exchange, 200, "application/vnd.apple.mpegurl", master(parts[1] + mSessions.incrementAndGet()));
        } else if (parts.length == 4 && parts[1].equals("session")) {
            final String session = parts[2];
            switch (parts[3]) {
                case "master.m3u8": send(exchange, 200, "application/vnd.apple.mpegurl", master(session)); break;
                case "media.m3u8": send(exchange, 200, "application/vnd.apple.mpegurl", media(session)); break;
                case "analytics": send(exchange, 200, "application/xml", analytics(session)); break;
                case "pause": send(exchange, 200, "text/plain", ""); break;
                default:
                    if (parts[3].matches("segment\\d+\\.ts")) {
                        send(exchange, 200, "video/mp2t", segment(session, Integer.parseInt(parts[3].replaceAll("\\D", ""))));
                    } else {
                        send(exchange, 404, "video/mp2t", "");
                    }
            }
        } else {
            send(exchange, 404, "text/plain", "");
        }
    }

    private String master(String session) {
        final String base = "/session/" + session + "/";
        return "#EXTM3U\n#EXT-X-VELNODEX-SESSION:LOCATION=\"" + url(base + "master.m3u8") + "\",ANALYTICURL=\"" + url(base + "analytics")
                + "\",PAUSEURL=\"" + url(base + "pause") + "\",SESSIONIDENTIFIER=\"" + session + "\"\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=1280000,RESOLUTION=1280x720\n" + url(base + "media.m3u8") + "\n";
    }

    /**
     * Two-second segments up to ten seconds past the last break, the ad segments between
     * CUE-OUT and CUE-IN markers.
     */
    private String media(String session) {
        long end = 10000;
        for (long[] spec : mBreaks) {
            end = Math.max(end, breakEnd(spec) + 10000);
        }
        final StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n");
        for (long time = 0; time < end; time += SEGMENT_MILLIS) {
            for (long[] spec : mBreaks) {
                if (spec[0] == time) {
                    playlist.append("#EXT-X-CUE-OUT:DURATION=").append((breakEnd(spec) - spec[0]) / 1000.0).append('\n');
                } else if (breakEnd(spec) == time) {
                    playlist.append("#EXT-X-CUE-IN\n");
                }
            }
            playlist.append("#EXTINF:2.000,\n").append(url("/session/" + session + "/segment" + time / SEGMENT_MILLIS + ".ts")).append('\n');
        }
        return playlist.append(session.startsWith("vod") ? "#EXT-X-ENDLIST\n" : "").toString();
    }

    /**
     * A segment's bytes: for LIVE and DVRLIVE inside an advert, the advert's ID3 tag comes first and its end tag last.
     */
    private byte[] segment(String session, int index) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final long time = (long) index * SEGMENT_MILLIS;
        byte[] end = new byte[0];
        for (int b = 0; b < mBreaks.size() && !session.startsWith("vod"); b++) {
            long start = mBreaks.get(b)[0];
            for (int i = 1; i < mBreaks.get(b).length; start += mBreaks.get(b)[i++]) {
                final long duration = mBreaks.get(b)[i];
                if (time >= start && time < start + duration) {
                    final String[] frames = {"YMID", "break" + b + "-ad" + i + "-media", "YSEQ", ((time - start) / SEGMENT_MILLIS + 1) + ":"
                            + ((start + duration + SEGMENT_MILLIS - 1) / SEGMENT_MILLIS - (start + SEGMENT_MILLIS - 1) / SEGMENT_MILLIS), "YTYP", "S", "YDUR", "0.000"};
                    out.writeBytes(id3(0, frames));
                    frames[5] = "E";
                    end = id3(0x10, frames);
                }
            }
        }
        out.writeBytes(("segment segment" + index + ".ts").getBytes(StandardCharsets.UTF_8));
        out.writeBytes(end);
        return out.toByteArray();
    }

    /**
     * An ID3v2.4 tag of the given frame ids and values; the footer flag (0x10) adds the footer that
     * marks a tag appended at the end of a segment.
     */
    private static byte[] id3(int flags, String... idsAndValues) {
        final ByteArrayOutputStream frames = new ByteArrayOutputStream();
        for (int i = 0; i < idsAndValues.length; i += 2) {
            final byte[] value = idsAndValues[i + 1].getBytes(StandardCharsets.UTF_8);
            frames.writeBytes(idsAndValues[i].getBytes(StandardCharsets.ISO_8859_1));
            frames.writeBytes(syncSafe(value.length));
            frames.writeBytes(new byte[2]);
            frames.writeBytes(value);
        }
        final ByteArrayOutputStream tag = new ByteArrayOutputStream();
        tag.writeBytes(new byte[] {'I', 'D', '3', 4, 0, (byte) flags});
        tag.writeBytes(syncSafe(frames.size()));
        tag.writeBytes(frames.toByteArray());
        if (flags != 0) {
            tag.writeBytes(new byte[] {'3', 'D', 'I', 4, 0, (byte) flags});
            tag.writeBytes(syncSafe(frames.size()));
        }
        return tag.toByteArray();
    }

    private static byte[] syncSafe(int value) {
        return new byte[] {(byte) (value >> 21 & 0x7F), (byte) (value >> 14 & 0x7F), (byte) (value >> 7 & 0x7F), (byte) (value & 0x7F)};
    }

    private String analytics(String session) {
        final int from = session.startsWith("vod") ? 0 : mDelivered.getOrDefault(session, 0);
        mDelivered.put(session, mBreaks.size());
        final StringBuilder vmap = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<vmap:VMAP xmlns:vmap=\"http://www.iab.net/videosuite/vmap\" version=\"1.0\">");
        for (int index = from; index < mBreaks.size(); index++) {
            vmap.append(adBreak(session, "break" + index, mBreaks.get(index)));
        }
        if (session.startsWith("dvr")) {
            vmap.append("<vmap:Extensions><vmap:Extension type=\"velnodex:stream\" pdtInitial=\"").append(pdt(mStreamStart))
                    .append("\" pdtStart=\"").append(pdt(mStreamStart)).append("\" pdtEnd=\"").append(pdt(System.currentTimeMillis()))
                    .append("\"/></vmap:Extensions>");
        }
        return vmap.append("</vmap:VMAP>").toString();
    }

    private String adBreak(String session, String id, long[] spec) {
        final StringBuilder ads = new StringBuilder();
        for (int i = 1; i < spec.length; i++) {
            final String ad = id + "-ad" + i;
            ads.append("<Ad id=\"").append(ad).append("_YO_").append(ad).append("-media\" sequence=\"").append(i).append("\"><InLine>")
                    .append("<AdSystem version=\"1.0\">standin</AdSystem><AdTitle>").append(ad).append("</AdTitle>")
                    .append("<Impression>").append(beacon(session, ad, "impression")).append("</Impression>")
                    .append("<Creatives><Creative id=\"").append(ad).append("-creative\" sequence=\"1\"><Linear><Duration>")
                    .append(time(spec[i])).append("</Duration><TrackingEvents>");
            for (String event : LINEAR_EVENTS) {
                ads.append("<Tracking event=\"").append(event).append("\">").append(beacon(session, ad, event)).append("</Tracking>");
            }
            ads.append("</TrackingEvents><VideoClicks><ClickThrough>").append(url("/click/" + ad)).append("</ClickThrough>")
                    .append("<ClickTracking>").append(beacon(session, ad, "click")).append("</ClickTracking></VideoClicks>")
                    .append("<MediaFiles><MediaFile delivery=\"streaming\" type=\"application/x-mpegURL\">")
                    .append(url("/session/" + session + "/" + ad + ".m3u8")).append("</MediaFile></MediaFiles></Linear></Creative>")
                    .append("<Creative id=\"").append(ad).append("-companion\"><CompanionAds><Companion id=\"").append(ad)
                    .append("-companion\" width=\"300\" height=\"250\" adSlotID=\"companion\"><StaticResource creativeType=\"image/png\">")
                    .append(url("/companion/" + ad + ".png")).append("</StaticResource><TrackingEvents><Tracking event=\"creativeView\">")
                    .append(beacon(session, ad, "companionView")).append("</Tracking></TrackingEvents><CompanionClickThrough>")
                    .append(url("/click/" + ad + "-companion")).append("</CompanionClickThrough></Companion></CompanionAds></Creative></Creatives></InLine></Ad>");
        }
        return "<vmap:AdBreak timeOffset=\"" + time(spec[0]) + "\" breakType=\"linear\" breakId=\"" + id + "\">"
                + "<vmap:AdSource id=\"" + id + "\"><vmap:VASTAdData><VAST version=\"4.0\">" + ads + "</VAST></vmap:VASTAdData></vmap:AdSource>"
                + "<vmap:TrackingEvents><vmap:Tracking event=\"breakStart\">" + beacon(session, id, "breakStart") + "</vmap:Tracking>"
                + "<vmap:Tracking event=\"breakEnd\">" + beacon(session, id, "breakEnd") + "</vmap:Tracking></vmap:TrackingEvents></vmap:AdBreak>";
    }

    private String beacon(String session, String item, String event) {
        return url("/beacon/" + session + "/" + item + "/" + event + "?cb=[CACHEBUSTING]");
    }

    private static long breakEnd(long[] spec) {
        long end = spec[0];
        for (int i = 1; i < spec.length; i++) {
            end += spec[i];
        }
        return end;
    }

    private static String time(long millis) {
        return String.format(Locale.ROOT, "%02d:%02d:%02d.%03d", millis / 3600000, millis / 60000 % 60, millis / 1000 % 60, millis % 1000);
    }

    private static String pdt(long millis) {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
