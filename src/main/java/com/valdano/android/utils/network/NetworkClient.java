/*
 * Runs HTTP GET and POST requests through HttpURLConnection on a cached thread pool and reports
 * each outcome to a NetworkClientCallback. get and post check the URL on the caller's thread and
 * fail at once through the callback when it is invalid; otherwise they submit an AsyncHurlRequest.
 * That request opens the connection, writes any POST body and reads the whole response. It sends
 * and stores cookies either in a static java.net CookieManager shared by all instances or in the
 * WebView cookie store. Three socket exception classes get one retry after a pause, and the
 * callback then receives onSuccess for status 200, 201, 202 or 204 and onFailure for other codes
 * or errors.
 */
package com.valdano.android.utils.network;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;

import com.valdano.android.utils.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.security.InvalidParameterException;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Simple HTTPUrlConnection Network client that supports parallel get/post requests with cookie support
 *
 */
public class NetworkClient {
    /**
     * Applied as the process-wide http.maxConnections system property each time a client is
     * constructed.
     */
    public static final int DEFAULT_MAX_CONNECTIONS = 10;

    /**
     * Used only as the chunk size readResponse reads the body with.
     */
    public static final int DEFAULT_SOCKET_BUFFER_SIZE = 8192;
    /**
     * Starting value of socketTimeout, 20 seconds, for both connect and read timeouts.
     */
    public static final int DEFAULT_SOCKET_TIMEOUT = 20 * 1000;
    /**
     * Pause before the single retry that run makes after a whitelisted exception.
     */
    public static final int RETRY_SLEEP_TIME_MILLIS = 1500;

    private static final String CHARSET_UTF8 = "UTF-8";
    private static final String CONTENT_TYPE_JSON = "application/json";
    private static final String DELETE = "DELETE";
    private static final String GET = "GET";
    private static final String HEAD = "HEAD";
    private static final String HEADER_ACCEPT_CHARSET = "Accept-Charset";
    private static final String HEADER_CONTENT_TYPE = "Content-Type";
    private static final String HEADER_USER_AGENT = "User-Agent";
    private static final String HEADER_SET_COOKIE = "Set-Cookie";
    private static final String HEADER_COOKIE = "Cookie";
    private static final String OPTIONS = "OPTIONS";
    private static final String POST = "POST";
    private static final String PUT = "PUT";
    private static final String SYS_PROP_MAX_CONNECTIONS = "http.maxConnections";
    private static final String TRACE = "TRACE";
    /**
     * Built once at class load from the device's Android release and sent with every request.
     */
    private static final String USER_AGENT = "Player(Linux; U; Android " + Build.VERSION.RELEASE + "; en-us)";

    /**
     * Static, so cookies saved by any request that doesn't use the WebView store are sent by all
     * such requests from every client.
     */
    private static CookieManager javaCookieManager = new CookieManager();
    /**
     * run checks exact classes against this set, so subclasses of these three types are not
     * retried.
     */
    private static HashSet<Class<?>> exceptionWhitelist = new HashSet<>();
    /**
     * A cached pool creates threads as needed, so requests run in parallel and callbacks arrive on
     * these worker threads.
     */
    private static ThreadPoolExecutor threadPool = (ThreadPoolExecutor) Executors.newCachedThreadPool();

    /**
     * Static and read in open, so a new value affects every client, but only connections opened
     * afterwards.
     */
    private static int socketTimeout = DEFAULT_SOCKET_TIMEOUT;

    static {
        exceptionWhitelist.add(SocketTimeoutException.class);
        exceptionWhitelist.add(UnknownHostException.class);
        exceptionWhitelist.add(SocketException.class);
    }

    public NetworkClient() {
        // Sets a JVM-wide property rather than per-instance state; every construction writes the
        // same value.
        System.setProperty(SYS_PROP_MAX_CONNECTIONS, Integer.toString(DEFAULT_MAX_CONNECTIONS));
    }

    public static int getSocketTimeout() {
        return socketTimeout;
    }

    public static void setSocketTimeout(int socketTimeoutMillis) {
        socketTimeout = socketTimeoutMillis;
    }

    public void get(String url, NetworkClientCallback responseHandler) {
        this.get(url, null, responseHandler);
    }

    /**
     * The query is built into the URL before the request is submitted; a non-network URL or
     * encoding error reaches the callback on the caller's thread.
     */
    public void get(String url, Map<String, String> params, NetworkClientCallback responseHandler) {
        if (URLUtil.isNetworkUrl(url)) {
            try {
                threadPool.submit(new AsyncHurlRequest(new URL(this.getUrlWithQueryString(url, params)), GET, null,
                        responseHandler, false));
            } catch (MalformedURLException | UnsupportedEncodingException e) {
                responseHandler.onFailure(e, "get failed");
            }
        } else {
            responseHandler.onFailure(new InvalidParameterException("get url is not a valid network url"), "get failed");
        }
    }

    /**
     * Appends the params as an encoded query after a question mark, in the map's iteration order;
     * null or empty params return the URL unchanged. For example, "path" with {q: "a b"} gives
     * "path?q=a+b", since URLEncoder turns spaces into plus signs.
     */
    public String getUrlWithQueryString(String url, Map<String, String> params) throws UnsupportedEncodingException {
        if (params != null) {
            if (!params.isEmpty()) {
                StringBuilder paramString = new StringBuilder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Adds the separator only between pairs, so the query has no leading or
                    // trailing ampersand.
                    if (paramString.length() > 0) {
                        paramString.append("&");
                    }
                    paramString.append(URLEncoder.encode(entry.getKey(), CHARSET_UTF8));
                    paramString.append("=");
                    paramString.append(URLEncoder.encode(entry.getValue(), CHARSET_UTF8));
                }
                url += "?" + paramString.toString();
            }
        }
        return url;
    }

    public void post(String url, String params, NetworkClientCallback responseHandler) {
        this.post(url, params, responseHandler, false);
    }

    /**
     * storeCookiesInWebkit picks the WebView cookie store over the shared in-memory one, for both
     * sending and saving cookies.
     */
    public void post(String url, String params, NetworkClientCallback responseHandler, boolean storeCookiesInWebkit) {
        if (URLUtil.isNetworkUrl(url)) {
            try {
                threadPool.submit(new AsyncHurlRequest(new URL(url), POST, params, responseHandler, storeCookiesInWebkit));
            } catch (MalformedURLException e) {
                responseHandler.onFailure(e, "post failed");
            }
        } else {
            responseHandler.onFailure(new InvalidParameterException("post url is not a valid network url"), "post failed");
        }
    }

    /**
     * Holds one request's state for a single pool thread; connect and readResponse fill the
     * response fields and sendResult reads them.
     */
    private class AsyncHurlRequest implements Runnable {
        private final String method;
        private URL url;
        private NetworkClientCallback responseHandler;
        /**
         * Stays -1 until connect reads a status, and isResponseOk treats -1 as not OK.
         */
        private int responseCode = -1;
        /**
         * Stays null when reading is skipped after an interrupt, and in that case sendResult makes
         * no callback.
         */
        private String responseBody = null;
        private String responseMessage = null;
        private String requestBody;
        private HttpURLConnection hurlConnection;
        private boolean persistCookies;

        public AsyncHurlRequest(URL url, String method, String params,
                                NetworkClientCallback responseHandler, boolean storeCookiesInWebkit) {
            this.url = url;
            this.method = method;
            this.requestBody = params;
            this.responseHandler = responseHandler;
            this.persistCookies = storeCookiesInWebkit;
        }

        private void close() {
            if (hurlConnection != null) {
                hurlConnection.disconnect();
            }
        }

        private void connect() throws IOException {
            hurlConnection.connect();
            responseCode = hurlConnection.getResponseCode();
            // HttpURLConnection reports -1 when the reply isn't valid HTTP; this IOException is
            // not retried because its class isn't whitelisted.
            if (responseCode == -1) {
                throw new IOException("Could not retrieve response code from HttpUrlConnection.");
            }
            responseMessage = hurlConnection.getResponseMessage();
        }

        private boolean isResponseOk() {
            // Only these four codes count as success; a 204 has an empty body, so onSuccess
            // receives an empty string. Any other code that reaches here, such as 304, goes to
            // onFailure.
            return responseCode == 200 || responseCode == 201 || responseCode == 202 || responseCode == 204;
        }

        private void makeRequest() throws IOException {
            // An interrupted thread skips the request entirely and leaves responseBody null, so no
            // callback is made.
            if (!Thread.currentThread().isInterrupted()) {
                // Other methods are rejected before any connection opens; the
                // UnsupportedOperationException goes to onFailure without a retry.
                switch (this.method) {
                    case GET:
                    case POST:
                        break;
                    default:
                        throw new UnsupportedOperationException("Unsupported Request Method:" + this.method);
                }
                try {
                    open();
                    connect();
                    // A second interrupt check lets a cancelled request skip reading the body
                    // after the status has arrived.
                    if (!Thread.currentThread().isInterrupted()) {
                        readResponse();
                    }
                } finally {
                    // Disconnects even when connect or readResponse throws, so the retry in run
                    // opens a fresh connection.
                    close();
                }
            }
        }

        private void open() throws IOException {
            hurlConnection = (HttpURLConnection) url.openConnection();
            hurlConnection.setConnectTimeout(socketTimeout);
            hurlConnection.setDoInput(true);
            hurlConnection.setInstanceFollowRedirects(true);
            hurlConnection.setReadTimeout(socketTimeout);
            hurlConnection.setRequestMethod(this.method);
            hurlConnection.setRequestProperty(HEADER_ACCEPT_CHARSET, CHARSET_UTF8);
            hurlConnection.addRequestProperty(HEADER_USER_AGENT, USER_AGENT);
            // Cookies have to be set before the body is written below, because getOutputStream
            // starts the request and headers can't change afterwards.
            retrieveCookies();
            if (this.method.equals(POST) && !StringUtils.isEmptyOrNull(requestBody)) {
                hurlConnection.addRequestProperty(HEADER_CONTENT_TYPE, CONTENT_TYPE_JSON);
                hurlConnection.setDoOutput(true);
                // Encoding to UTF-8 first gives the exact byte count for the fixed length; for
                // example, "é" counts as two bytes, not one character.
                ByteBuffer content = Charset.forName(CHARSET_UTF8).newEncoder().
                        encode(CharBuffer.wrap(requestBody));
                //Save memory by using stream mode.
                hurlConnection.setFixedLengthStreamingMode(content.limit());
                BufferedOutputStream writer = new BufferedOutputStream(hurlConnection.getOutputStream());
                // Writes only up to limit, because the encoder's backing array can be larger than
                // the encoded content.
                writer.write(content.array(), 0, content.limit());
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }

        private void readResponse() throws IOException {
            storeCookies();
            InputStream inputStream;
            // Codes below 400 read the normal stream; for errors the body comes from the error
            // stream, with the input stream as fallback when there is none.
            if (responseCode < 400) {
                inputStream = hurlConnection.getInputStream();
            } else {
                inputStream = hurlConnection.getErrorStream();
                if (inputStream == null) {
                    inputStream = hurlConnection.getInputStream();
                }
            }
            BufferedInputStream bufferedIs = new BufferedInputStream(inputStream);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[DEFAULT_SOCKET_BUFFER_SIZE];
            int part;
            // Collects all chunks before decoding them as UTF-8 in one step, so multi-byte
            // characters split across chunk boundaries stay intact.
            while ((part = bufferedIs.read(buffer)) != -1) {
                out.write(buffer, 0, part);
            }
            responseBody = out.toString(CHARSET_UTF8);
            try {
                bufferedIs.close();
                out.close();
            } catch (IOException ignored) {
            }
        }

        private void retrieveCookies() {
            if (persistCookies) {
                // Looks up WebView cookies by the URL's host and sends them as one Cookie header
                // when any exist.
                String cookies = android.webkit.CookieManager.getInstance().getCookie(this.url.getHost());
                if (!StringUtils.isEmptyOrNull(cookies)) {
                    hurlConnection.setRequestProperty(HEADER_COOKIE, cookies);
                }
            } else {
                try {
                    // Matches stored cookies against the full URI and joins them with "; " into a
                    // single header.
                    List<HttpCookie> cookies = javaCookieManager.getCookieStore().get(this.url.toURI());
                    if (cookies != null && !cookies.isEmpty()) {
                        hurlConnection.setRequestProperty(HEADER_COOKIE, TextUtils.join("; ", cookies));
                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void run() {
            // Set to false once onFailure has been sent, so a failed request doesn't also go
            // through sendResult.
            boolean shouldSendResult = true;
            try {
                makeRequest();
            } catch (Exception e) {
                // For example, a SocketTimeoutException is retried once after 1500 ms, while a
                // ConnectException, a subclass of SocketException, fails at once.
                if (exceptionWhitelist.contains(e.getClass())) {
                    try {
                        SystemClock.sleep(RETRY_SLEEP_TIME_MILLIS);
                        // The retry reuses this object and overwrites the first attempt's response
                        // fields; a second failure of any kind is final.
                        makeRequest();
                    } catch (Exception ex) {
                        shouldSendResult = false;
                        if (responseHandler != null) {
                            // Wraps the cause in a RuntimeException whose message is the URL and
                            // passes a null response string.
                            responseHandler.onFailure(new RuntimeException(url.toString(), ex), null);
                        }
                    }
                } else {
                    shouldSendResult = false;
                    if (responseHandler != null) {
                        responseHandler.onFailure(new RuntimeException(url.toString(), e), null);
                    }
                }
            }
            if (shouldSendResult) {
                sendResult();
            }
        }

        private void sendResult() {
            // Nothing is reported when no body was read or no handler was given.
            if (responseBody != null && responseHandler != null) {
                if (isResponseOk()) {
                    responseHandler.onSuccess(responseBody);
                } else {
                    // The message joins code, reason and URL, such as "404:Not Found-" followed by
                    // the URL, and the error body is passed as the response string.
                    responseHandler.onFailure(new IOException(responseCode + ":" +
                            responseMessage + "-" +
                            url.toString()), responseBody);
                }
            }
        }

        private void storeCookies() {
            // Cookies are saved only from responses with the four success codes; Set-Cookie
            // headers on any other status are ignored.
            if (isResponseOk()) {
                List<String> cookies = hurlConnection.getHeaderFields().get(HEADER_SET_COOKIE);
                if (cookies != null && !cookies.isEmpty()) {
                    if (persistCookies) {
                        android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
                        for (String cookie : cookies) {
                            cookieManager.setCookie(url.getHost(), cookie);
                        }
                        // flush persists WebView cookies on API 21 and later; older releases sync
                        // through CookieSyncManager instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            android.webkit.CookieManager.getInstance().flush();
                        } else {
                            CookieSyncManager.getInstance().sync();
                        }
                    } else {
                        try {
                            // Wraps the header list in a map so the java.net CookieManager parses
                            // the cookies and stores them for this URI.
                            javaCookieManager.put(this.url.toURI(),
                                    Collections.singletonMap(HEADER_SET_COOKIE, cookies));
                        } catch (IOException | URISyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
