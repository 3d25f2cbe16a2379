/*
 * Runs a local HTTP proxy on the loopback interface. create opens a listening socket on a free
 * port and starts a thread that accepts connections, handing each one to a pooled Task. A Task
 * parses one request, lets an optional RequestHandler see it, fetches the URL through
 * HttpConnection, passes a successful response to the ResponseHandler for rewriting, writes the
 * result back to the client, and notifies listeners. Listeners get one Integer per request, either
 * the HTTP status or a ResponseErrorCode value. shutdown closes the socket, which ends the accept
 * loop.
 */
package com.velnodex.admanagement.net;

import android.util.Log;

import com.velnodex.admanagement.Constant;
import com.velnodex.admanagement.Event;
import com.velnodex.admanagement.EventSource;
import com.velnodex.admanagement.Session;
import com.velnodex.admanagement.util.YoLog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Local HTTP proxy server, which forwards each request and notifies the resulting status or error code.
 */
public final class ProxyServer extends EventSource<Integer> implements Runnable
{
    private final Map<String, String> mCustomHeaders;
    private final String mUserAgent;
    private final int mRequestTimeout;
    private final ExecutorService mExecutor;
    private final int mPort;
    private final ServerSocket mServerSocket;
    private final ResponseHandler mResponseHandler;
    private final RequestHandler mRequestHandler;
    private boolean mRunning;
    private boolean mClientInitiatedShutdown;

    ProxyServer(ServerSocket serverSocket, RequestHandler requestHandler, ResponseHandler responseHandler,
                Map<String, String> customHeaders, String userAgent, int timeout)
    {
        // Custom headers are copied into a case-insensitive map, and this map is what each parsed
        // request uses as its header map.
        mCustomHeaders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        mServerSocket = serverSocket;
        mRequestTimeout = timeout;
        mCustomHeaders.putAll(customHeaders);
        mUserAgent = userAgent;
        mPort = mServerSocket.getLocalPort();
        mRequestHandler = requestHandler;
        mResponseHandler = responseHandler;
        // A cached pool creates threads as needed, so concurrent connections are served in
        // parallel.
        mExecutor = Executors.newCachedThreadPool();
        Log.d(Constant.getLogTag(), "Velnodex SDK Proxy listening on port: " + mPort);
    }

    /**
     * Initialises and starts a proxy server
     *
     * @param requestHandler  RequestHandler interface
     * @param responseHandler ResponseHandler interface
     * @return ProxyServer
     */
    public static ProxyServer create(RequestHandler requestHandler, ResponseHandler responseHandler,
                                     Session.SessionProperties sessionProperties) {
        // A missing ResponseHandler stops creation, but a missing RequestHandler is allowed.
        if (responseHandler == null) {
            YoLog.e(Constant.getLogTag(), "responseHandler cannot be NULL");
            return null;
        }
        ProxyServer proxy = null;

        ServerSocket ss = null;
        try {
            // Port 0 asks the system for any free port, with a backlog of 50, bound to loopback so
            // only local clients can connect; getPort reports the port chosen.
            ss = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            ss.setReuseAddress(true);
            proxy = new ProxyServer(ss, requestHandler, responseHandler, sessionProperties.getCustomHttpHeaders(),
                    sessionProperties.getProxyUserAgent(),
                    sessionProperties.getRequestTimeout());
        } catch (Exception ex) {
            YoLog.e(Constant.getLogTag(), "Failed to open ServerSocket");
            // If construction failed after the socket opened, it is closed here and null is
            // returned.
            if (ss != null) {
                try {
                    ss.close();
                } catch (IOException e) {
                    // dont care
                }
            }
        }
        if (proxy != null) {
            new Thread(proxy).start();
        }
        return proxy;
    }

    /**
     * Runnable thread
     */
    @Override
    public void run()
    {
        try {
            mRunning = true;

            // accept blocks, so clearing mRunning alone cannot end the loop; shutdown closes the
            // socket to make accept throw.
            while (isRunning()) {
                Socket incomingSocket = mServerSocket.accept();
                Task task = new Task(incomingSocket);
                YoLog.d(YoLog.DEBUG_LIFECYCLE, Constant.getLogTag(), "accept connection on socket");
                mExecutor.execute(task);
            }
            mExecutor.shutdown();
        } catch (Exception e) {
            // An exception after shutdown is the expected result of closing the socket, so it is
            // not logged.
            if (!mClientInitiatedShutdown) {
                String msg =  e.getMessage();
                Log.w(Constant.getLogTag(), (msg == null) ? "[no message]" : msg);
                for(StackTraceElement st : e.getStackTrace()) {
                    Log.w(Constant.getLogTag(), st.toString());
                }
            }
        }
    }

    /**
     * Shutdown the proxy
     */
    public void shutdown()
    {
        // These flags are set before the socket is closed, so the exception that run then gets
        // from accept is treated as a requested stop.
        mRunning = false;
        mClientInitiatedShutdown = true;
        try {
            mServerSocket.close();
        } catch (IOException e) {
            // do nothing
        }
        YoLog.d(YoLog.DEBUG_LIFECYCLE, Constant.getLogTag(), "proxy socket closed");
    }

    private boolean isRunning()
    {
        return mRunning;
    }

    /**
     * Port the proxy server is running on.
     *
     * @return port number
     */
    public int getPort()
    {
        return mPort;
    }

    public int getRequestTimeout()
    {
        return mRequestTimeout;
    }

    /**
     * Encapsulates the logic a connection of the proxy server.  This task is configured for reading a single request.
     */
    private class Task implements Runnable {
        private final Socket mSocket;

        Task(Socket socket) {
            mSocket = socket;
        }

        /**
         * Process socket parameters into an HttpRequest
         */
        @Override
        public void run() {
            // Both streams are closed when this block ends.
            try (DataOutputStream proxyToClient = new DataOutputStream(mSocket.getOutputStream());
                 BufferedReader clientToProxy = new BufferedReader(new InputStreamReader(mSocket.getInputStream()))) {
                HttpRequest httpRequest = HttpRequest.create(clientToProxy, mCustomHeaders, mUserAgent, mRequestTimeout);
                // The request handler runs before the null check, so it is passed null when
                // parsing failed.
                if (mRequestHandler != null) {
                    YoLog.d(YoLog.DEBUG_LIFECYCLE, Constant.getLogTag(), "request handler is servicing HTTP request");
                    mRequestHandler.handleRequest(httpRequest);
                }
                if (httpRequest != null) {
                    YoLog.d(YoLog.DEBUG_LIFECYCLE, Constant.getLogTag(), "proxy is servicing HTTP request");
                    // Initiate a request, success or failure notification will be directed through the 'handleProxyHttpRequest' method.
                    final HttpRequest finalHttpRequest = httpRequest;
                    // The callback writes to this connection's output stream and sends the
                    // notification.
                    HttpConnection.get(httpRequest, event -> handleProxyHttpRequest(event, finalHttpRequest, proxyToClient));
                } else {
                    YoLog.e(Constant.getLogTag(), "proxy did not make HTTP request : " + Constant.ResponseErrorCode.ERR_MALFORMED_URL);
                    // An unparsable request gets no reply, and listeners receive
                    // ERR_MALFORMED_URL.
                    ProxyServer.this.notify(Constant.ResponseErrorCode.ERR_MALFORMED_URL.getValue());
                }
            } catch (IOException e) {
                String msg = (e.getMessage() != null) ? e.getMessage() : e.toString();
                YoLog.e(Constant.getLogTag(), msg);
                for(StackTraceElement st : e.getStackTrace()) {
                    YoLog.e(Constant.getLogTag(), st.toString());
                }
                // Any IO failure on the connection is reported as ERR_CONNECTION_FAILED.
                ProxyServer.this.notify(Constant.ResponseErrorCode.ERR_CONNECTION_FAILED.getValue());
            }
        }

        private void handleProxyHttpRequest(Event<HttpResponse> httpResponseEvent, HttpRequest request, DataOutputStream proxyToClient) {
            HttpResponse response = httpResponseEvent.getPayload();
            if (response.isSuccess()) {
                YoLog.d(YoLog.DEBUG_LIFECYCLE, Constant.getLogTag(), "proxy received successful response");
                // The handler rewrites the response in place. Its return value is checked only to
                // log a failure, and the same response object is written either way.
                HttpResponse handledResponse = mResponseHandler.handleResponse(request, response);
                if (handledResponse == null) {
                    YoLog.e(Constant.getLogTag(), "Unable to process proxy response");
                }
            } else {
                YoLog.e(Constant.getLogTag(), "proxy HTTP response was NOT successful" + ", status: " + response.getStatus()
                        + ", error code: " + response.getErrorCode());
            }
            // Failed responses are still forwarded, with status and body as received.
            response.writeTo(proxyToClient);
            // The error code takes precedence over the status. For example, a 200 whose body the
            // handler marked ERR_FALLBACK_URL notifies that code, not 200.
            if (response.getErrorCode() == Constant.ResponseErrorCode.NONE) {
                ProxyServer.this.notify(response.getStatus());
            } else {
                ProxyServer.this.notify(response.getErrorCode().getValue());
            }
        }
    }
}
