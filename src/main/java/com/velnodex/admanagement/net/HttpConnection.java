/*
 * Runs a blocking HTTP GET for an HttpRequest and reports the outcome through an EventSource. The
 * static get asks a replaceable factory for an instance and runs executeGet on the caller's
 * thread. executeGet copies the headers, starts a watchdog that disconnects after the request
 * timeout, connects and wraps status, headers and body into an HttpResponse. Exceptions are turned
 * into error responses, and finishGet in the finally block disconnects and notifies the listeners
 * once per call.
 */
package com.velnodex.admanagement.net;

import com.velnodex.admanagement.Constant;
import com.velnodex.admanagement.EventListener;
import com.velnodex.admanagement.EventSource;
import com.velnodex.admanagement.util.YoLog;

import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpConnection {

    /**
     * Shared by every call: after setHttpConnectionFactory replaces it, every later get builds its
     * instance through the new factory.
     */
    private static HttpConnectionFactory httpConnectionFactory = new HttpConnectionFactoryImpl();

    protected final EventSource<HttpResponse> mHttpResultSource = new EventSource<>();
    protected final HttpRequest mRequest;

    HttpConnection(final HttpRequest request, final EventListener<HttpResponse> listener) {
        mRequest = request;
        // A null listener, as getForget passes, just leaves the source with no registered
        // listener.
        if (listener != null) {
            mHttpResultSource.addListener(listener);
        }
    }

    public static void get(final HttpRequest request, final EventListener<HttpResponse> listener) {
        // A null request returns here, so its listener is never notified at all.
        if (request == null) {
            YoLog.e(Constant.getLogTag(), "HTTP Request is null");
            return;
        }

        // Synchronous: the listener runs on this same thread before get returns.
        httpConnectionFactory.getHttpConnection(request, listener).executeGet();
    }

    public static void getForget(final HttpRequest request) {
        get(request, null);
    }

    protected void executeGet() {

        //Inputs required for HTTP connections
        HttpURLConnection lConnection = null;
        HttpResponse lResponse = null;
        String lResponseMessage = "";
        int lResponseCode = 0;
        int lErrorCode = 0;
        // A new single-thread executor per request hosts only the timeout watchdog and is shut
        // down in finally.
        ExecutorService executor = Executors.newSingleThreadExecutor();

        try {
            URL lUrl = new URL(mRequest.getUrl());
            lConnection = (HttpURLConnection) lUrl.openConnection();

            final InterruptThread interruptThread = new InterruptThread(
                    lConnection, mRequest.getRequestTimeout());

            lConnection.setRequestMethod("GET");
            lConnection.setDoInput(true);
            lConnection.setInstanceFollowRedirects(true);
            lConnection.setAllowUserInteraction(true);

            Map<String, String> headerMap = mRequest.getHeaderMap();
            for (Map.Entry<String, String> next : headerMap.entrySet()) {
                // Cookie entries are skipped whatever their case, so "cookie" or "COOKIE" are
                // dropped too.
                if (!next.getKey().equalsIgnoreCase("Cookie")) {
                    lConnection.setRequestProperty(next.getKey(), next.getValue());
                }
            }

            // Result discarded; this only validates, so a URL that URL accepts but URI rejects
            // ends in the malformed-URL branch.
            lUrl.toURI();

            // The watchdog starts just before connect, so the timeout covers connect and every
            // later read.
            executor.execute(interruptThread);
            YoLog.d(YoLog.DEBUG_HTTP_REQUESTS, Constant.getLogTag(), "Executing HTTP request:" + mRequest.getUrl());
            YoLog.d(YoLog.DEBUG_HTTP_REQUESTS, Constant.getLogTag(), "HTTP Request headers: " + mRequest.getHeaderMap());
            lConnection.connect();

            // Progress flag: 0 until connect returns, then 1, 2 after the body stream is obtained,
            // 3 after the headers; the catch blocks use it to tell connect failures from read
            // failures.
            lErrorCode = 1;

            final Map<String, List<String>> headers;
            final InputStream content;
            lResponseCode = lConnection.getResponseCode();
            // For status 400 or more getInputStream throws, so the error stream is read instead;
            // it can be null when the server sent no body.
            if (lResponseCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
                content = lConnection.getErrorStream();
            }
            else {
                content = lConnection.getInputStream();
            }
            lErrorCode++;

            lResponseMessage = lConnection.getResponseMessage();
            headers = lConnection.getHeaderFields();
            lErrorCode++;

            // Redirects are followed, so this can differ from the requested URL.
            String finalUrl = lConnection.getURL().toString();
            lResponse = new HttpResponse(headers, content, lResponseCode, lResponseMessage, finalUrl);

            logResponseCodeAndUrl(lResponseCode, lUrl.toString());
        }
        catch (URISyntaxException | MalformedURLException e) {
            YoLog.e(Constant.getLogTag(), "******* Malformed URL exception:" + e.getMessage());
            lResponse = new HttpResponse(Constant.ResponseErrorCode.ERR_MALFORMED_URL, lResponseCode, lResponseMessage);
        }
        catch (SocketTimeoutException e) {
            // A timeout with flag 0 gives ERR_CONNECTION_FAILED; after connect, for example at
            // flag 1 while reading the status, it gives ERR_READ_TIMEOUT.
            YoLog.e(Constant.getLogTag(), "******* Socket Timeout exception:" + e.getMessage() + ", FLAG:" + lErrorCode);
            lResponse = new HttpResponse(getResponseErrorCodeForConnection(lErrorCode), lResponseCode, lResponseMessage);
        }
        catch (ConnectException e) {
            YoLog.e(Constant.getLogTag(), "******* Connect exception:" + e.getMessage() + ", FLAG:" + lErrorCode);
            lResponse = new HttpResponse(Constant.ResponseErrorCode.ERR_CONNECTION_FAILED, lResponseCode, lResponseMessage);
        }
        catch (UnknownHostException e) {
            YoLog.e(Constant.getLogTag(), "******* Unknown host exception:" + e.getMessage() + ", FLAG:" + lErrorCode);
            lResponse = new HttpResponse(Constant.ResponseErrorCode.ERR_UNRESOLVABLE_HOST, lResponseCode, lResponseMessage);
        }
        catch (Exception e) {
            YoLog.e(Constant.getLogTag(), "******* Server connection exception:" + e.getMessage() + ", FLAG:" + lErrorCode);
            lResponse = new HttpResponse(getResponseErrorCodeForConnection(lErrorCode), lResponseCode, lResponseMessage);
        }
        finally {
            // shutdownNow interrupts the sleeping watchdog so it returns without disconnecting,
            // and this happens before listeners are notified.
            executor.shutdownNow();
            finishGet(lConnection, lResponse);
        }
    }

    private static Constant.ResponseErrorCode getResponseErrorCodeForConnection(int errorCode) {
        // 0 means connect never completed; any of 1 to 3 means the failure came while reading.
        return errorCode == 0 ? Constant.ResponseErrorCode.ERR_CONNECTION_FAILED : Constant.ResponseErrorCode.ERR_READ_TIMEOUT;
    }

    private static void logResponseCodeAndUrl(int responseCode, String url) {
        YoLog.d(YoLog.DEBUG_HTTP_REQUESTS, Constant.getLogTag(2),
                String.format("HTTP response: %d (%s)", responseCode, url));
    }

    private void finishGet(HttpURLConnection connection, HttpResponse response) {

        // Null when the URL could not be parsed or opened.
        if (connection != null) {
            connection.disconnect();
        }
        mHttpResultSource.notify(response);
    }

    public static URL getUrl(String url) {

        // Any parse failure, including a null string, yields null instead of an exception.
        try {
            return new URL(url);
        }
        catch (Exception e) {
            return null;
        }
    }

    public static void setHttpConnectionFactory(HttpConnectionFactory factory) {
        httpConnectionFactory = factory;
    }

    // Disconnects the connection once the request timeout has elapsed, unless interrupted first
    private static class InterruptThread implements Runnable {
        final HttpURLConnection mConnection;
        private final Integer mTimeout;

        InterruptThread(final HttpURLConnection httpURLConnection,
                        final Integer timeout) {
            mConnection = httpURLConnection;
            mTimeout = timeout;
        }

        @Override
        public void run() {
            try {
                // Timeout is taken in milliseconds.
                Thread.sleep(mTimeout);
            }
            catch (InterruptedException e) {
                // Interrupted means the request finished first: restore the flag and leave the
                // connection alone.
                Thread.currentThread().interrupt();
                return;
            }
            // Timeout elapsed: close the connection while the request thread may still be blocked
            // on it.
            mConnection.disconnect();
            YoLog.e(Constant.getLogTag(), "Timer thread closed HTTP connection, exiting");
        }

    }

}
