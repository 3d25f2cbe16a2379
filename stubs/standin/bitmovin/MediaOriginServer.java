// Stand-in for the media and ad servers that the video player SDK loads from (HLS playlists, media
// segments and VAST documents): a small HTTP file server on 127.0.0.1 that serves the files of a folder
// and remembers which paths were asked for. Start it with a folder and port 0 (any free port), or run
// main(folder, port) to serve a folder by hand.
package standin.bitmovin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class MediaOriginServer implements AutoCloseable {
    private final File root;
    private final HttpServer server;
    private final List<String> requestedPaths = new CopyOnWriteArrayList<>();

    public MediaOriginServer(File root, int port) throws IOException {
        this.root = root.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /**
     * The URL of a path on this server, such as "/master.m3u8".
     */
    public String url(String path) {
        return "http://127.0.0.1:" + getPort() + path;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public List<String> getRequestedPaths() {
        return requestedPaths;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requestedPaths.add(path);
        File file = new File(root, path).getCanonicalFile();
        byte[] body;
        int status;
        if (!file.toPath().startsWith(root.toPath()) || !file.isFile()) {
            status = 404;
            body = ("Not found: " + path).getBytes();
        } else {
            status = 200;
            // A Range header is ignored and the whole file always comes back with 200, whereas an
            // ordinary HTTP file server answers 206 with just the bytes asked for.
            body = Files.readAllBytes(file.toPath());
            exchange.getResponseHeaders().add("Content-Type", contentType(file.getName()));
        }
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static String contentType(String name) {
        if (name.endsWith(".m3u8")) {
            return "application/vnd.apple.mpegurl";
        } else if (name.endsWith(".ts")) {
            return "video/mp2t";
        } else if (name.endsWith(".mp4") || name.endsWith(".m4s")) {
            return "video/mp4";
        } else if (name.endsWith(".xml")) {
            return "application/xml";
        }
        return "application/octet-stream";
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        MediaOriginServer server = new MediaOriginServer(new File(args.length > 0 ? args[0] : "."), args.length > 1 ? Integer.parseInt(args[1]) : 8090);
        System.out.println("Serving " + server.root + " at " + server.url("/"));
        Thread.currentThread().join();
    }
}
