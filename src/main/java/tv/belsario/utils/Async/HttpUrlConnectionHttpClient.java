/*
 * Sends HTTP requests through HttpURLConnection on a background task and reports the outcome to an
 * IAsyncHttpResponseHandler on the UI thread. The public get, put, delete and post variants only
 * pick a method, add headers to a copy of the caller's map, encode the body as a string and choose
 * timeouts, then all funnel into the eight-argument execute. That execute opens the connection,
 * applies method, headers and body in that order, reads status, headers and body, closes the
 * stream, logs everything and finally posts success or failure through handleResponse. No mutable
 * state is shared between requests, so each call is independent.
 */
package tv.belsario.utils.Async;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import org.json.JSONObject;

import tv.belsario.utils.Logger;

public class HttpUrlConnectionHttpClient implements IHttpClient {

    private static final String LOG_TAG = "HttpUrlConnectionHttpClient";

    /**
     * Timeouts are in milliseconds, as HttpURLConnection expects; DEFAULT_CONNECTION_TIMEOUT is
     * only ever passed as the connection timeout, never as a read timeout.
     */
    static final int DEFAULT_CONNECTION_TIMEOUT = 5000;
    static final int SHORT_READ_TIMEOUT = 5000;
    /**
     * Read timeout for the get overloads, giving a slow server 40 s to deliver data, while getFast
     * uses SHORT_READ_TIMEOUT instead.
     */
    static final int LONG_READ_TIMEOUT = 40000;

    /**
     * Method names handed to setRequestMethod; POST and PUT are also compared against to decide
     * whether the connection is opened for output.
     */
    static final String GET = "GET";
    static final String PUT = "PUT";
    static final String DELETE = "DELETE";
    static final String POST = "POST";
    static final String HEAD = "HEAD";
    static final String OPTIONS = "OPTIONS";
    static final String TRACE = "TRACE";

    @Override
    public Future<?> get(final String url, final IAsyncHttpResponseHandler asyncHttpResponseHandler) {
        return get(url, null, asyncHttpResponseHandler);
    }

    @Override
    public Future<?> get(final String url, final Map<String, String> headers, final IAsyncHttpResponseHandler asyncHttpResponseHandler) {
        return execute(url, GET, headers, null, asyncHttpResponseHandler, LONG_READ_TIMEOUT);
    }

    @Override
    public Future<?> get(String url, Map<String, String> headers, IAsyncHttpResponseHandler asyncHttpResponseHandler, boolean testApp) {
        // Uses LONG_READ_TIMEOUT for reading and SHORT_READ_TIMEOUT as the connection timeout, and
        // forwards testApp as execute's ignoreSSLCertificate flag, which only takes effect for
        // https URLs.
        return execute(url, GET, headers, null, asyncHttpResponseHandler, LONG_READ_TIMEOUT, SHORT_READ_TIMEOUT, testApp);
    }

    @Override
    public Future<?> getFast(final String url, final IAsyncHttpResponseHandler asyncHttpResponseHandler) {
        return getFast(url, null, asyncHttpResponseHandler);
    }

    @Override
    public Future<?> getFast(final String url, final Map<String, String> headers, final IAsyncHttpResponseHandler asyncHttpResponseHandler) {
        return execute(url, GET, headers, null, asyncHttpResponseHandler, SHORT_READ_TIMEOUT);
    }

    @Override
    public Future<?> put(final String url, final IAsyncHttpResponseHandler asyncHttpResponseHandler) {
        return put(url, null, asyncHttpResponseHandler);
    }

    @Override
    public Future<?> put(final String url, final Map<String, String> headers, final IAsyncHttpResponseHandler asyncHttpResponseHandler) {
        // Sends no body and goes through the five-argument execute, so reads have no time limit
        // and only connecting is bounded by DEFAULT_CONNECTION_TIMEOUT.
        return execute(url, PUT, headers, null, asyncHttpResponseHandler);
    }

    @Override
    public Future<?> putJSON(final String url, final JSONObject requestParams, final IAsyncHttpResponseHandler asyncHttpResponseHandler) {
        return putJSON(url, null, requestParams, asyncHttpResponseHandler);
    }

    @Override
    public Future<?> putJSON(final String url, final JSONObject requestParams, final IAsyncHttpResponseHandler asyncHttpResponseHandler, boolean ignoreSSLCertificate) {
        // The boolean lands in the testApp slot of the five-argument putJSON and from there
        // becomes execute's ignoreSSLCertificate flag.
        return putJSON(url, null, requestParams, asyncHttpResponseHandler, ignoreSSLCertificate);
    }

    @Override
    public Future<?> putJSON(final String url, final Map<String, String> headers, final JSONObject requestParams, final IAsyncHttpResponseHandler asyncHttpResponseHandler) {

        // Copies the caller's map so adding Content-Type never changes it, and a null map becomes
        // an empty one; put replaces a caller value only when its key is spelled exactly
        // "Content-Type".
        Map<String,String> _headers = headers != null ? new HashMap<String, String>(headers) : new HashMap<String, String>();
        _headers.put("Content-Type", "application/json");

        // A null JSONObject encodes to a null body, in which case nothing is written to the
        // connection.
        return execute(url, PUT, _headers, encodeRequestBody(requestParams), asyncHttpResponseHandler);
    }

    @Override
    public Future<?> putJSON(final String url, final Map<String, String> headers, final JSONObject requestParams, final IAsyncHttpResponseHandler asyncHttpResponseHandler, boolean testApp) {

        Map<String,String> _headers = headers != null ? new HashMap<String, String>(headers) : new HashMap<String, String>();
        _headers.put("Content-Type", "application/json");

        // Here readTimeout is 0, so reads wait without limit, while SHORT_READ_TIMEOUT becomes the
        // connection timeout.
        return execute(url, PUT, _headers, encodeRequestBody(requestParams), asyncHttpResponseHandler,0, SHORT_READ_TIMEOUT, testApp);
    }

    @Override
    public Future<?> delete(final String url, final IAsyncHttpResponseHandler asyncHttpResponseHandler) {
        return delete(url, null, asyncHttpResponseHandler);
    }

    @Override
    public Future<?> delete(final String url, final Map<String, String> headers, final IAsyncHttpResponseHandler asyncHttpResponseHandler) {
        // DELETE never carries a body here, which matters because setRequestMethod enables output
        // only for POST and PUT.
        return execute(url, DELETE, headers, null, asyncHttpResponseHandler);
    }

    @Override
    public Future<?> post(final String url, final Map<String, String> requestParams, final IAsyncHttpResponseHandler asyncHttpResponseHandler) {
        return post(url, null, requestParams, asyncHttpResponseHandler);
    }

    @Override
    public Future<?> post(final String url, final Map<String, String> headers, final Map<String, String> requestParams, final IAsyncHttpResponseHandler asyncHttpResponseHandler) {

        Map<String,String> _headers = headers != null ? new HashMap<String, String>(headers) : new HashMap<String, String>();
        // Both headers overwrite any caller value under the same key; the form body comes from the
        // Map overload of encodeRequestBody.
        _headers.put("Accept","text/html,application/xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,image/png,*/*;q=0.5");
        _headers.put("Content-Type", "application/x-www-form-urlencoded");

        return execute(url, POST, _headers, encodeRequestBody(requestParams), asyncHttpResponseHandler);
    }

    @Override
    public Future<?> postText(final String url, final Map<String, String> requestParams, final IAsyncHttpResponseHandler asyncHttpResponseHandler) {
        return postText(url, null, requestParams, asyncHttpResponseHandler);
    }

    @Override
    public Future<?> postText(final String url, final Map<String, String> headers, final Map<String, String> requestParams, final IAsyncHttpResponseHandler asyncHttpResponseHandler) {

        Map<String,String> _headers = headers != null ? new HashMap<String, String>(headers) : new HashMap<String, String>();
        // The body is still form-encoded by encodeRequestBody(Map); only the declared Content-Type
        // differs from post.
        _headers.put("Content-Type", "text/plain");

        return execute(url, POST, _headers, encodeRequestBody(requestParams), asyncHttpResponseHandler);
    }

    @Override
    public Future<?> postJSON(final String url, final JSONObject requestParams, final IAsyncHttpResponseHandler asyncHttpResponseHandler) {
        return postJSON(url, null, requestParams, asyncHttpResponseHandler);
    }

    @Override
    public Future<?> postJSON(final String url, final Map<String, String> headers, final JSONObject requestParams, final IAsyncHttpResponseHandler asyncHttpResponseHandler) {

        Map<String,String> _headers = headers != null ? new HashMap<String, String>(headers) : new HashMap<String, String>();
        _headers.put("Content-Type", "application/json");

        return execute(url, POST, _headers, encodeRequestBody(requestParams), asyncHttpResponseHandler);
    }

    @Override
    public Future<?> postXML(final String url, final String requestBody, final IAsyncHttpResponseHandler asyncHttpResponseHandler) {
        return postXML(url, null, requestBody, asyncHttpResponseHandler);
    }

    @Override
    public Future<?> postXML(final String url, final Map<String, String> headers, final String requestBody, final IAsyncHttpResponseHandler asyncHttpResponseHandler) {
        Map<String,String> _headers = headers != null ? new HashMap<String, String>(headers) : new HashMap<String, String>();
        _headers.put("Content-Type", "text/xml");

        // The XML string is sent as given and turned into UTF-8 bytes in setRequestBody; a null
        // requestBody sends no body.
        return execute(url, POST, _headers, requestBody, asyncHttpResponseHandler);
    }

    // -- PRIVATE --

    private Future<?> execute(final String url, final String method, final Map<String,String> headers, final String body, final IAsyncHttpResponseHandler asyncHttpResponseHandler) {
        // A read timeout of 0 means HttpURLConnection waits for data without limit.
        return execute(url, method, headers, body, asyncHttpResponseHandler, 0, DEFAULT_CONNECTION_TIMEOUT);
    }

    private Future<?> execute(final String url, final String method, final Map<String,String> headers, final String body, final IAsyncHttpResponseHandler asyncHttpResponseHandler, final int readTimeout) {
        return execute(url, method, headers, body, asyncHttpResponseHandler, readTimeout, DEFAULT_CONNECTION_TIMEOUT);
    }

    Future<?> execute(final String requestUrl, final String requestHttpMethod, final Map<String,String> requestHeaders, final String requestBody, final IAsyncHttpResponseHandler asyncHttpResponseHandler, final int readTimeout, final int connectionTimeout) {
        // Defaults ignoreSSLCertificate to false, so only the testApp overloads of get and putJSON
        // can reach the branch that calls AsyncSSLManager.
        return execute(requestUrl, requestHttpMethod, requestHeaders, requestBody, asyncHttpResponseHandler, readTimeout, connectionTimeout, false);
    }

    Future<?> execute(final String requestUrl, final String requestHttpMethod, final Map<String,String> requestHeaders, final String requestBody, final IAsyncHttpResponseHandler asyncHttpResponseHandler, final int readTimeout, final int connectionTimeout, final boolean ignoreSSLCertificate) {

        // The whole request runs inside the Runnable given to AsyncManager.runInBackground, whose
        // Future is returned to the caller; the calling thread does no network work.
        return AsyncManager.runInBackground(new Runnable() {
            @Override
            public void run() {

                HttpURLConnection conn = null;
                // Starting values reported to logging and the handler when a step fails before
                // filling them: -1 for code and length, null for headers, body and exception.
                int responseCode = -1;
                Header[] responseHeaders = null;
                int responseContentLength = -1;
                byte[] responseBody = null;
                Throwable exception = null;

                try {

                    // Open
                    URL url = new URL(requestUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    String protocol = url.getProtocol();
                    // The certificate hook runs only for https, right after openConnection and
                    // before the connection is used.
                    if (protocol != null && protocol.equalsIgnoreCase("https") && ignoreSSLCertificate) {
                        AsyncSSLManager.ignoreSSLCertificate(conn);
                    }
                    // Method, headers and body must be applied in this order before
                    // getResponseCode, because HttpURLConnection rejects method and header changes
                    // once connected, and fetching the output stream connects it.
                    conn.setConnectTimeout(connectionTimeout);
                    conn.setReadTimeout(readTimeout);

                    // Set request method
                    setRequestMethod(conn, requestHttpMethod);

                    // Set request headers
                    setRequestHeaders(conn, requestHeaders);

                    // Set request body
                    setRequestBody(conn, requestBody);

                    // Get response data
                    responseCode = conn.getResponseCode();
                    // Content-Length is -1 when the server does not send it, and that value is
                    // passed on unchanged to processResponseBody.
                    responseHeaders = getResponseHeaders(conn);
                    responseContentLength = conn.getContentLength();

                    // Read response
                    InputStream responseBodyStream = getResponseBodyStream(conn);
                    // Without a handler the body is never read and responseBody stays null;
                    // otherwise the handler turns the stream into the bytes that logging and the
                    // callback receive.
                    if (asyncHttpResponseHandler != null) {
                        responseBody = asyncHttpResponseHandler.processResponseBody(responseBodyStream, responseContentLength);
                    }

                } catch (Exception e) {

                    // Any failure, whether a malformed URL, a timeout, an I/O error or an
                    // exception from processResponseBody, is kept rather than rethrown, so logging
                    // and the callback still run with whatever fields were filled before it.
                    exception = e;

                } finally {
                    closeResponseBodyStream(conn);
                }

                // Log
                logRequest(requestUrl, requestHttpMethod, requestHeaders, requestBody, responseCode, responseHeaders, responseContentLength, responseBody, exception);

                // Notify result
                handleResponse(responseCode, responseHeaders, responseBody, exception, asyncHttpResponseHandler);
            }

            // -- HELPERS --

            private void closeResponseBodyStream(HttpURLConnection conn) {
                // conn is null only when the URL could not be parsed or opened, leaving nothing to
                // close. Otherwise the stream is looked up again with the same status rule used
                // for reading; if even that fails, the exception is only logged as a warning.
                if (conn != null) {
                    InputStream responseBodyStream = null;
                    try {
                        responseBodyStream = getResponseBodyStream(conn);
                    } catch (IOException e) {
                        Logger.w(LOG_TAG, e.getLocalizedMessage());
                    }

                    // getErrorStream can return null when the server sent no error body, so a null
                    // stream is skipped rather than closed.
                    if (responseBodyStream != null) {
                        try {
                            responseBodyStream.close();
                        } catch (IOException e) {
                            Logger.w(LOG_TAG, e.getLocalizedMessage());
                        }
                    }
                }
            }
        });
    }

    // -- HELPERS --

    private void setRequestMethod(HttpURLConnection conn, String requestHttpMethod) throws ProtocolException {
        // HttpURLConnection only lets a body be written with doOutput set; since only the post and
        // put variants produce bodies, enabling it for POST and PUT covers every body this class
        // sends.
        conn.setRequestMethod(requestHttpMethod);
        if (POST.equals(requestHttpMethod) || PUT.equals(requestHttpMethod)) {
            conn.setDoOutput(true);
        }
    }

    /**
     * A null map adds nothing; setRequestProperty replaces any earlier value for the same key.
     */
    private void setRequestHeaders(HttpURLConnection conn, Map<String,String> headers) {
        if (headers != null) {
            for (Map.Entry<String,String> headerEntry : headers.entrySet()) {
                conn.setRequestProperty(headerEntry.getKey(), headerEntry.getValue());
            }
        }
    }

    /**
     * Uri.Builder percent-encodes each key and value and joins pairs with &, and getEncodedQuery
     * returns that string: {a=1, b=x y} becomes a=1&b=x%20y, in the map's iteration order. A null
     * map yields a null body.
     */
    private String encodeRequestBody(Map<String,String> requestParams) {
        String requestBody = null;

        Uri uri = null;

        if (requestParams != null) {

            Uri.Builder uriBuilder = new Uri.Builder();

            for (Map.Entry<String, String> param : requestParams.entrySet()) {
                uriBuilder.appendQueryParameter(param.getKey(), param.getValue());
            }

            uri = uriBuilder.build();
        }

        if (uri != null) {
            requestBody = uri.getEncodedQuery();
        }

        return requestBody;
    }

    /**
     * toString gives compact JSON text; a null object yields null, which setRequestBody treats as
     * no body.
     */
    private String encodeRequestBody(JSONObject requestJSONObject) {
        String requestBody = null;

        if (requestJSONObject != null) {
            requestBody = requestJSONObject.toString();
        }

        return requestBody;
    }

    private void setRequestBody(HttpURLConnection conn, String requestBody) throws IOException {
        if (requestBody != null) {
            // Always encodes as UTF-8. Getting the output stream connects the request, so this
            // must follow method and header setup; closing it ends the upload before
            // getResponseCode reads the reply.
            byte[] requestBodyBytes = requestBody.getBytes("UTF-8");

            OutputStream requestBodyStream = conn.getOutputStream();
            requestBodyStream.write(requestBodyBytes);
            requestBodyStream.close();
        }
    }

    /**
     * HttpURLConnection lists the status line under a null key, which is skipped so every Header
     * has a name. The result is null only if getHeaderFields returned null; otherwise it is an
     * array, possibly empty, each entry holding one name and its full list of values.
     */
    private Header[] getResponseHeaders(HttpURLConnection conn) {
        Header[] responseHeaders = null;

        Map<String, List<String>> responseHeaderFields = conn.getHeaderFields();

        List<Header> headers = null;

        if (responseHeaderFields != null) {
            headers = new ArrayList<Header>();
        }

        if (responseHeaderFields != null) {
            for (Map.Entry<String, List<String>> responseHeaderField : responseHeaderFields.entrySet()) {
                if (responseHeaderField != null && responseHeaderField.getKey() != null) {
                    headers.add(new Header(responseHeaderField.getKey(), responseHeaderField.getValue()));
                }
            }
        }

        if (headers != null) {
            responseHeaders = headers.toArray(new Header[headers.size()]);
        }

        return responseHeaders;
    }

    private InputStream getResponseBodyStream(HttpURLConnection conn) throws IOException {
        // Called both to read and to close the body, so both places pick the same stream for one
        // connection; for a 404 or 500 the error stream may be null, and processResponseBody then
        // receives null.
        final int httpSuccessLowerLimit = 200;
        final int httpSuccessUpperLimit = httpSuccessLowerLimit + 100;

        int responseCode = conn.getResponseCode();

        // Responses below 300 are read from the input stream, all others from the error stream
        return (responseCode < httpSuccessUpperLimit) ? conn.getInputStream() : conn.getErrorStream();
    }

    /**
     * Callbacks run on the UI thread via AsyncManager.runOnUI. Success needs both no exception and
     * a code below 300: a 200 whose body failed to read goes to sendFailureMessage with the
     * exception, and a 404 goes there with a null exception and the error body.
     */
    private void handleResponse(final int responseCode, final Header[] responseHeaders, final byte[] responseBody, final Throwable exception, final IAsyncHttpResponseHandler asyncHttpResponseHandler) {
        AsyncManager.runOnUI(new Runnable() {
            @Override
            public void run() {
                // Handle result
                if (asyncHttpResponseHandler != null) {
                    final int httpSuccessLowerLimit = 200;
                    final int httpSuccessUpperLimit = httpSuccessLowerLimit + 100;
                    if (exception == null && responseCode < httpSuccessUpperLimit) {
                        asyncHttpResponseHandler.sendSuccessMessage(responseCode, responseHeaders, responseBody);
                    } else {
                        asyncHttpResponseHandler.sendFailureMessage(responseCode, responseHeaders, responseBody, exception);
                    }
                }
            }
        });
    }

    private void logRequest(String requestUrl, String requestHttpMethod, Map<String,String> requestHeaders, String requestBody, int responseCode, Header[] responseHeaders, int responseContentLength, byte[] responseBody, Throwable exception) {
        // When no body was read, new String(null, ...) throws, so the empty catch leaves
        // responseBodyString null and the log prints null.
        String responseBodyString = null;

        try {
            responseBodyString = new String(responseBody, "UTF-8");
        } catch (Exception e) {
        }

        String exceptionMessage = exception != null ? exception.getMessage() : null;

        // Wrapping the array in a list makes the log print the elements rather than the array's
        // identity.
        List<Header> headersList = responseHeaders != null ? new ArrayList<Header>(Arrays.asList(responseHeaders)) : null;

        // Logged at verbose level once per request, after the stream is closed and before the
        // handler is notified.
        Logger.v(LOG_TAG, "-----------------------------------------" + "\n" +
                "Request URL:      " + requestUrl + "\n" +
                "Request Method:   " + requestHttpMethod + "\n" +
                "Request Headers:  " + requestHeaders + "\n" +
                "Request Body:     " + requestBody + "\n" +
                "Response Code:    " + responseCode + "\n" +
                "Response Headers: " + headersList + "\n" +
                "Response Length:  " + responseContentLength + "\n" +
                "Response:         " + responseBodyString + "\n" +
                "Exception:        " + exceptionMessage + "\n");
    }
}
