/*
 * Stands in for a VAST ad server, which no registry serves. On 127.0.0.1 (port 0) it serves an inline
 * video ad, its MP4 media file (a movie header of the ad's duration) and wrappers that lead to another ad
 * tag, each whose tracking URLs point back at this server, plus any document put under a path, and it
 * records each request, tracking hits (impressions, events, errors) among them.
 */
package standin.vastclient;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class VastServer implements Closeable {

    private final HttpServer server;
    private final Map<String, String> documents = new ConcurrentHashMap<>();
    private final Map<String, Integer> mediaSeconds = new ConcurrentHashMap<>();
    private final List<String> hits = Collections.synchronizedList(new ArrayList<>());

    public VastServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The URL of path on this server. */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Serves document under path (the query is not part of the path). */
    public VastServer put(String path, String document) {
        documents.put(path, document);
        return this;
    }

    /** An inline VAST 4.1 document of one 30-second linear ad named id, tracked under /track/id/. */
    public String inline(String id) {
        return inline(id, 30);
    }

    /** An inline VAST 4.1 document of one linear ad named id of the given seconds, tracked under /track/id/. */
    public String inline(String id, int seconds) {
        String track = url("/track/" + id + "/");
        mediaSeconds.put("/media/" + id + ".mp4", seconds);
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<VAST version=\"4.1\">\n"
            + " <Ad id=\"" + id + "\">\n  <InLine>\n   <AdSystem version=\"1\">standin</AdSystem>\n"
            + "   <AdTitle>" + id + "</AdTitle>\n"
            + "   <Error><![CDATA[" + track + "error?code=[ERRORCODE]]]></Error>\n"
            + "   <Impression id=\"imp\"><![CDATA[" + track + "impression?t=[TIMESTAMP]]]></Impression>\n"
            + "   <Creatives>\n    <Creative id=\"" + id + "-creative\">\n"
            + "     <UniversalAdId idRegistry=\"standin\">" + id + "</UniversalAdId>\n"
            + "     <Linear skipoffset=\"00:00:05\">\n      <Duration>" + String.format("%02d:%02d:%02d.000", seconds / 3600, seconds / 60 % 60, seconds % 60)
            + "</Duration>\n      <TrackingEvents>\n"
            + "       <Tracking event=\"start\"><![CDATA[" + track + "start]]></Tracking>\n"
            + "       <Tracking event=\"firstQuartile\"><![CDATA[" + track + "firstQuartile]]></Tracking>\n"
            + "       <Tracking event=\"midpoint\"><![CDATA[" + track + "midpoint]]></Tracking>\n"
            + "       <Tracking event=\"thirdQuartile\"><![CDATA[" + track + "thirdQuartile]]></Tracking>\n"
            + "       <Tracking event=\"complete\"><![CDATA[" + track + "complete]]></Tracking>\n"
            + "      </TrackingEvents>\n"
            + "      <VideoClicks><ClickThrough><![CDATA[" + url("/landing/" + id) + "]]></ClickThrough></VideoClicks>\n"
            + "      <MediaFiles>\n       <MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"1280\" height=\"720\">"
            + "<![CDATA[" + url("/media/" + id + ".mp4") + "]]></MediaFile>\n      </MediaFiles>\n"
            + "     </Linear>\n    </Creative>\n   </Creatives>\n  </InLine>\n </Ad>\n</VAST>\n";
    }

    /** A wrapper VAST document named id that leads to adTagUri, tracked under /track/id/. */
    public String wrapper(String id, String adTagUri) {
        String track = url("/track/" + id + "/");
        return "<VAST version=\"4.1\">\n <Ad id=\"" + id + "\">\n  <Wrapper>\n   <AdSystem>standin</AdSystem>\n"
            + "   <VASTAdTagURI><![CDATA[" + adTagUri + "]]></VASTAdTagURI>\n"
            + "   <Error><![CDATA[" + track + "error?code=[ERRORCODE]]]></Error>\n"
            + "   <Impression><![CDATA[" + track + "impression]]></Impression>\n"
            + "  </Wrapper>\n </Ad>\n</VAST>\n";
    }

    /** The requests so far, each as path?query. */
    public List<String> hits() {
        synchronized (hits) {
            return new ArrayList<>(hits);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String document = documents.get(path);
        String query = exchange.getRequestURI().getRawQuery();
        hits.add(query == null ? path : path + "?" + query);
        Integer seconds = mediaSeconds.get(path);
        int status = document != null || seconds != null ? 200 : path.startsWith("/track/") ? 204 : 404;
        byte[] body = seconds != null ? mp4(seconds) : document == null ? new byte[0] : document.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", seconds != null ? "video/mp4" : "application/xml");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** An MP4 file of a file type box and a movie box whose movie header gives the duration. */
    private static byte[] mp4(int seconds) {
        ByteBuffer mp4 = ByteBuffer.allocate(16 + 8 + 108);
        mp4.putInt(16).put("ftypisom".getBytes(StandardCharsets.ISO_8859_1)).putInt(0x200);
        mp4.putInt(8 + 108).put("moov".getBytes(StandardCharsets.ISO_8859_1));
        mp4.putInt(108).put("mvhd".getBytes(StandardCharsets.ISO_8859_1)).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(seconds * 1000);
        return mp4.array();
    }
}
