/*
 * Wraps one OkHttp websocket. connect builds a client and a request from the stored URI, extra
 * headers and optional trust managers, then opens the socket. The socket's callbacks arrive on
 * OkHttp's threads and are reposted to the Listener through AsyncManager.runOnUI. send and
 * disconnect act on the socket from the latest connect and do nothing before it. The public
 * methods are synchronized on this object, so a send always sees a fully assigned socket.
 */
package tv.belsario.utils.Async;

import java.net.URI;
import java.security.SecureRandom;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;
import tv.belsario.utils.BelsarioError;
import tv.belsario.utils.Logger;

/**
 * A websocket client (over OkHttp) whose events reach the Listener on the UI thread.
 */
public class AsyncWebSocket {

    private static final String LOG_TAG = "AsyncWebSocket";

    /** Events of one connection. */
    public interface Listener {
        void onConnect();

        void onMessage(String message);

        void onMessage(byte[] data);

        void onDisconnect(int code, String reason);

        void onError(BelsarioError error);
    }

    private final URI uri;
    private final Listener listener;
    private final List<Header> extraHeaders;
    /**
     * Optional; setTrustManagers must run before connect to take effect, because connect reads
     * this field once.
     */
    private TrustManager[] trustManagers;
    private WebSocket webSocket;

    public AsyncWebSocket(URI uri, Listener listener, List<Header> extraHeaders) {
        this.uri = uri;
        this.listener = listener;
        this.extraHeaders = extraHeaders;
    }

    public void setTrustManagers(TrustManager[] trustManagers) {
        this.trustManagers = trustManagers;
    }

    public synchronized void connect() {
        // A read timeout of zero disables it, so the client never closes a socket for being idle.
        OkHttpClient.Builder builder = new OkHttpClient.Builder().readTimeout(0, TimeUnit.MILLISECONDS);
        // OkHttp needs the X509 manager alongside the factory, and only the first entry is used
        // for that. If the first entry is not an X509TrustManager, the whole array is ignored and
        // the default trust applies.
        if (trustManagers != null && trustManagers.length > 0 && trustManagers[0] instanceof X509TrustManager) {
            try {
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, trustManagers, new SecureRandom());
                builder.sslSocketFactory(context.getSocketFactory(), (X509TrustManager) trustManagers[0]);
            } catch (Exception e) {
                // A failure here is only logged, and the connection goes ahead with the default
                // trust.
                Logger.e(LOG_TAG, "Could not set the trust managers", e);
            }
        }
        Request.Builder request = new Request.Builder().url(uri.toString());
        if (extraHeaders != null) {
            for (Header header : extraHeaders) {
                // addHeader keeps duplicates, so two entries with the same name are both sent.
                request.addHeader(header.getName(), header.getValue());
            }
        }
        // Each call builds a new client and replaces the field, so send and disconnect only reach
        // the socket from the latest connect.
        webSocket = builder.build().newWebSocket(request.build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                AsyncManager.runOnUI(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConnect();
                    }
                });
            }

            @Override
            public void onMessage(WebSocket socket, final String text) {
                AsyncManager.runOnUI(new Runnable() {
                    @Override
                    public void run() {
                        listener.onMessage(text);
                    }
                });
            }

            @Override
            public void onMessage(WebSocket socket, final ByteString bytes) {
                // The bytes are copied to an array on the socket's thread before posting, so the
                // listener gets a plain byte[].
                final byte[] data = bytes.toByteArray();
                AsyncManager.runOnUI(new Runnable() {
                    @Override
                    public void run() {
                        listener.onMessage(data);
                    }
                });
            }

            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                // Answering the peer's close with the same code and reason completes the close
                // handshake; onClosed, and so onDisconnect, follows.
                socket.close(code, reason);
            }

            @Override
            public void onClosed(WebSocket socket, final int code, final String reason) {
                AsyncManager.runOnUI(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDisconnect(code, reason);
                    }
                });
            }

            @Override
            public void onFailure(WebSocket socket, final Throwable t, Response response) {
                AsyncManager.runOnUI(new Runnable() {
                    @Override
                    public void run() {
                        // t.getMessage() may be null; String.valueOf turns that into the text
                        // "null", so the error always carries a message.
                        listener.onError(BelsarioError.newError(BelsarioError.WEB_SOCKET_ERROR, String.valueOf(t.getMessage())));
                    }
                });
            }
        });
    }

    public synchronized void send(String message) {
        if (webSocket != null) {
            webSocket.send(message);
        }
    }

    public synchronized void send(byte[] data) {
        if (webSocket != null) {
            webSocket.send(ByteString.of(data));
        }
    }

    public synchronized void disconnect() {
        if (webSocket != null) {
            // 1000 is the websocket normal-closure code. On an instance that never connected, the
            // call does nothing.
            webSocket.close(1000, "disconnect");
        }
    }
}
