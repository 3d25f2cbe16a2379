/*
 * Runs GET and POST requests over HttpURLConnection on a shared cached thread pool and reports
 * each outcome to a callback. get and post check the URL, then submit an AsyncHurlRequest. On a
 * pool thread, run drives makeRequest through open, connect and readResponse, then reports through
 * sendResult. On one of three socket-level exceptions, run tries the request once more. Cookies
 * are kept either in the Android WebView cookie store or in one static java.net.CookieManager that
 * every NetworkClient shares. The timeout is a static field, read when each connection opens.
 */
package com.valdano.android.utils;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;

import com.valdano.android.utils.network.NetworkClientCallback;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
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
import java.nio.charset.CharsetEncoder;
import java.security.InvalidParameterException;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class NetworkClient {

    private static final int DEFAULT_MAX_CONNECTIONS = 10;
    private static final String SYS_PROP_MAX_CONNECTIONS = "http.maxConnections";
    public static final int DEFAULT_SOCKET_TIMEOUT = 20 * 1000;

    /**
     * Changes apply to every instance and to any request whose connection has not yet opened,
     * including requests already queued on the pool.
     */
    public static void setSocketTimeout(int mSec) {
        socketTimeout = mSec;
    }
    public static int getSocketTimeout() {
        return socketTimeout;
    }
    private static int socketTimeout = DEFAULT_SOCKET_TIMEOUT;

    /**
     * Exception classes that earn one retry in run. They are matched by exact class, so a subclass
     * such as ConnectException is not retried.
     */
    private static HashSet<Class<?>> exceptionWhitelist = new HashSet<>();
    static {
        exceptionWhitelist.add(SocketTimeoutException.class);
        exceptionWhitelist.add(UnknownHostException.class);
        exceptionWhitelist.add(SocketException.class);
    }

    private static final int RETRY_SLEEP_TIME_MILLIS = 1500;

    private static final int DEFAULT_SOCKET_BUFFER_SIZE = 8192;

    private static final String TRACE = "TRACE";
    private static final String PUT = "PUT";
    private static final String OPTIONS = "OPTIONS";
    private static final String GET = "GET";
    private static final String HEAD = "HEAD";
    private static final String DELETE = "DELETE";
    private static final String POST = "POST";

    @Retention(RetentionPolicy.SOURCE)
    private @interface HttpMethod {
    }

    private static ThreadPoolExecutor threadPool;
    static {
        // A cached pool has no thread limit, so each request submitted while others are busy gets
        // its own thread.
        threadPool = (ThreadPoolExecutor) Executors.newCachedThreadPool();
    }

    /**
     * In-memory store used when persistCookies is false; being static, it shares cookies across
     * all clients for the life of the process.
     */
    private static CookieManager javaCookieManager = new CookieManager();

    private static final String HEADER_CONTENT_TYPE = "Content-Type";
    private static final String HEADER_ACCEPT_CHARSET = "Accept-Charset";
    private static final String HEADER_COOKIE = "Cookie";
    private static final String HEADER_SET_COOKIE = "Set-Cookie";
    private static final String CHARSET_UTF8 = "UTF-8";
    private static final String CONTENT_TYPE_JSON = "application/json";

    private static final String USER_AGENT;
    private static final String HEADER_USER_AGENT = "User-Agent";
    static {
        USER_AGENT = "AndroidCvpPlayer(Linux; U; Android " + Build.VERSION.RELEASE + "; en-us)";
    }

    public NetworkClient() {
        // Sets a process-wide JVM property each time a client is constructed, so the last
        // constructor run decides the value for all connections.
        System.setProperty(SYS_PROP_MAX_CONNECTIONS, Integer.toString(DEFAULT_MAX_CONNECTIONS));
    }

    public void get(String url, NetworkClientCallback responseHandler) {
        get(url, null, responseHandler);
    }

    /**
     * A failure to validate or build the URL is reported synchronously on the caller's thread.
     * Once the request is submitted, every callback comes from a pool thread.
     */
    public void get(String url, Map<String, String> params, NetworkClientCallback responseHandler) {
        // URLUtil.isNetworkUrl accepts only http and https URLs, so other schemes fail here
        // without any request being made.
        if (URLUtil.isNetworkUrl(url)) {
            try {
                threadPool.submit(new AsyncHurlRequest(new URL(getUrlWithQueryString(url, params)), GET, null, responseHandler, false));
            } catch (MalformedURLException | UnsupportedEncodingException e) {
                responseHandler.onFailure(e, "get failed");
            }
        } else {
            responseHandler.onFailure(new InvalidParameterException("get url is not a valid network url"), "get failed");
        }
    }

    public void post(String url, String strToPost,
                     NetworkClientCallback responseHandler) {

        post(url, strToPost, responseHandler, false);

    }

    /**
     * When persistCookies is true, cookies are read from and written to the WebView cookie store
     * by host. Otherwise the shared in-memory store is used.
     */
    public void post(String url, String strToPost, NetworkClientCallback responseHandler, boolean persistCookies) {
        if (URLUtil.isNetworkUrl(url)) {
            try {
                threadPool.submit(new AsyncHurlRequest(new URL(url), POST, strToPost, responseHandler, persistCookies));
            } catch (MalformedURLException e) {
                responseHandler.onFailure(e, "post failed");
            }
        } else {
            responseHandler.onFailure(new InvalidParameterException(
                    "post url is not a valid network url"), "post failed");
        }
    }

    protected String getUrlWithQueryString(String url, Map<String, String> params) throws UnsupportedEncodingException {

        if (params != null && !params.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();

            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (stringBuilder.length() > 0) {
                    stringBuilder.append("&");
                }

                stringBuilder.append(URLEncoder.encode(entry.getKey(), CHARSET_UTF8));
                stringBuilder.append("=");
                stringBuilder.append(URLEncoder.encode(entry.getValue(), CHARSET_UTF8));
            }

            url += "?" + stringBuilder.toString();
        }

        return url;
    }

    /**
     * Runs one request and holds its connection and response state. An instance is meant to run
     * once, since responseCode and responseBody are set during the request and read afterwards by
     * sendResult.
     */
    private class AsyncHurlRequest implements Runnable {

        private HttpURLConnection hurlConnection;
        private final URL url;
        private final String method;
        private final String requestBody;
        private final NetworkClientCallback responseHandler;
        private boolean persistCookies = false;

        /**
         * -1 means no status has been read yet. connect treats the same value from the connection
         * as a failure.
         */
        private int responseCode = -1;
        private String responseMessage = null;
        private String responseBody = null;

        public AsyncHurlRequest(URL url, String method, String requestBody,
                                NetworkClientCallback responseHandler, boolean persistCookies) {
            super();
            this.url = url;
            this.method = method;
            this.requestBody = requestBody;
            this.responseHandler = responseHandler;
            this.persistCookies = persistCookies;
        }

        @Override
        public void run() {
            // The first failure is retried once after a 1.5 s pause, only if its class is in
            // exceptionWhitelist. Any other exception, or a failure on the retry, goes to
            // onFailure wrapped in a RuntimeException whose message is the URL.
            boolean gotResponse = false;
            try {
                makeRequest();
                gotResponse = true;
            } catch (Exception e) {
                if (exceptionWhitelist.contains(e.getClass())) {
                    try {
                        SystemClock.sleep(RETRY_SLEEP_TIME_MILLIS);
                        makeRequest();
                        gotResponse = true;
                    } catch (Exception e1) {
                        if (responseHandler != null) {
                            responseHandler.onFailure(new RuntimeException(
                                    url.toString(), e1), null);
                        }
                    }
                } else {
                    if (responseHandler != null) {
                        responseHandler.onFailure(new RuntimeException(
                                url.toString(), e), null);
                    }
                }
            }

            // Also reached when the thread was interrupted and makeRequest skipped the read.
            // responseBody then stays null and sendResult reports nothing.
            if (gotResponse) {
                sendResult();
            }
        }

        /**
         * Counts only 200, 201, 202 and 204 as success, so any other code, including a 3xx left
         * after redirects, goes to onFailure.
         */
        private boolean isResponseOk() {
            return responseCode == HttpURLConnection.HTTP_OK ||
                    responseCode == HttpURLConnection.HTTP_CREATED ||
                    responseCode == HttpURLConnection.HTTP_ACCEPTED ||
                    responseCode == HttpURLConnection.HTTP_NO_CONTENT;
        }

        private void sendResult() {
            if (responseBody != null && responseHandler != null) {
                if (isResponseOk()) {
                    responseHandler.onSuccess(responseBody);
                } else {
                    responseHandler.onFailure(new IOException(responseCode + ":" + responseMessage + "-"
                            + url.toString()), responseBody);

                }
            }
        }

        private void storeCookies() {
            // Cookies are stored only from successful responses, so Set-Cookie headers on error
            // responses are dropped.
            if (isResponseOk()) {
                Map<String, List<String>> headerFields = hurlConnection.getHeaderFields();
                List<String> cookiesHeader = headerFields.get(HEADER_SET_COOKIE);
                if (cookiesHeader != null && !cookiesHeader.isEmpty()) {
                    if (persistCookies) {
                        android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
                        for (String cookie : cookiesHeader) {
                            cookieManager.setCookie(url.getHost(), cookie);
                        }
                        // On API 21 and later, flush writes WebView cookies to disk. Older
                        // releases need CookieSyncManager instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            android.webkit.CookieManager.getInstance().flush();
                        } else {
                            CookieSyncManager.getInstance().sync();
                        }
                    } else {
                        try {
                            // The header list is wrapped as a Set-Cookie map because
                            // CookieManager.put parses cookies from response-header form.
                            javaCookieManager.put(url.toURI(), Collections.singletonMap(HEADER_SET_COOKIE, cookiesHeader));
                        } catch (IOException | URISyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        }

        /**
         * Must run before the connection is opened or output starts, because request properties
         * cannot be set after connecting.
         */
        private void retrieveCookies() {
            if (persistCookies) {
                String cookies = android.webkit.CookieManager.getInstance().getCookie(url.getHost());
                if (!StringUtils.isEmptyOrNull(cookies)) {
                    hurlConnection.setRequestProperty(HEADER_COOKIE, cookies);
                }
            } else {
                try {
                    List<HttpCookie> httpCookies = javaCookieManager.getCookieStore().get(url.toURI());
                    if (!httpCookies.isEmpty()) {
                        // Joins each HttpCookie's toString form with "; " into a single Cookie
                        // header.
                        hurlConnection.setRequestProperty(HEADER_COOKIE, TextUtils.join("; ", httpCookies));
                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
        }

        private void open() throws IOException {
            hurlConnection = (HttpURLConnection) url.openConnection();
            hurlConnection.setConnectTimeout(socketTimeout);
            hurlConnection.setReadTimeout(socketTimeout);
            hurlConnection.setInstanceFollowRedirects(true);
            // Redirects are followed only within the same protocol by HttpURLConnection, so an
            // http to https redirect ends up as a 3xx code here.
            hurlConnection.setRequestMethod(method);
            hurlConnection.setDoInput(true);
            hurlConnection.setRequestProperty(HEADER_ACCEPT_CHARSET, CHARSET_UTF8);
            hurlConnection.addRequestProperty(HEADER_USER_AGENT, USER_AGENT);
            retrieveCookies();
            
            // A body is written only for POST with a non-empty string, and it is always labelled
            // as JSON. A POST with an empty body is sent with no body at all.
            if (POST.equals(method)&& !StringUtils.isEmptyOrNull(requestBody)) {
                hurlConnection.setDoOutput(true);
                hurlConnection.addRequestProperty(HEADER_CONTENT_TYPE, CONTENT_TYPE_JSON);

                Charset c = Charset.forName(CHARSET_UTF8);
                CharBuffer cb = CharBuffer.wrap(requestBody);
                CharsetEncoder ce = c.newEncoder();
                // Encodes to UTF-8 bytes first, so the fixed length below counts bytes rather than
                // characters. For example, "é" is one char but two bytes.
                ByteBuffer b = ce.encode(cb);

                // Must be set before getOutputStream. It sends a Content-Length header and streams
                // without buffering the whole body.
                hurlConnection.setFixedLengthStreamingMode(b.limit());

                BufferedOutputStream out = new BufferedOutputStream(hurlConnection.getOutputStream());
                // The encoder returns a heap buffer starting at position 0, so its backing array
                // from 0 to limit holds exactly the encoded bytes.
                out.write(b.array(), 0, b.limit());
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }

        /**
         * Usually a no-op after a POST body was written, since getOutputStream already connected.
         * getResponseCode also connects if needed.
         */
        private void connect() throws IOException {
            hurlConnection.connect();
            responseCode = hurlConnection.getResponseCode();
            if (responseCode == -1) {
                throw new IOException(
                        "Could not retrieve response code from HttpUrlConnection.");
            }
            responseMessage = hurlConnection.getResponseMessage();
        }

        private void readResponse() throws IOException {
            storeCookies();

            InputStream inputStream;
            // Status codes of 400 and above send their body on the error stream. When that is
            // null, the input stream is tried instead.
            if (responseCode < HttpURLConnection.HTTP_BAD_REQUEST) {
                inputStream = hurlConnection.getInputStream();
            } else {
                inputStream = hurlConnection.getErrorStream();
                if (inputStream == null) {
                    inputStream = hurlConnection.getInputStream();
                }
            }

            BufferedInputStream bufferedInputStream = new BufferedInputStream(
                    inputStream);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] byteBuffer = new byte[DEFAULT_SOCKET_BUFFER_SIZE];
            int bytesRead = -1;
            while ((bytesRead = bufferedInputStream.read(byteBuffer)) != -1) {
                outputStream.write(byteBuffer, 0, bytesRead);
            }
            // Decodes the body as UTF-8 whatever charset the server declared. Accept-Charset in
            // open only asks for UTF-8.
            responseBody = outputStream.toString(CHARSET_UTF8);

            // try close streams but ignore exceptions
            try {
                bufferedInputStream.close();
                outputStream.close();
            } catch (IOException ignored) {
            }
        }

        private void close() {
            if (hurlConnection != null) {
                hurlConnection.disconnect();
            }
        }

        /**
         * Does nothing if the thread is already interrupted, which leaves responseBody null, so
         * run reports no callback.
         */
        private void makeRequest() throws IOException {
            if (!Thread.currentThread().isInterrupted()) {

                switch (method) {
                    case GET:
                    case POST:
                        try {
                            open();
                            connect();
                            if (!Thread.currentThread().isInterrupted()) {
                                readResponse();
                            }
                        } finally {
                            // Disconnects on both success and failure, so a retry in run always
                            // opens a fresh connection.
                            close();
                        }
                        break;
                    default:
                        // Not in exceptionWhitelist, so it is reported through onFailure without a
                        // retry.
                        throw new UnsupportedOperationException(
                                "Unsupported Request Method:" + method);
                }
            }
        }

    }

}
