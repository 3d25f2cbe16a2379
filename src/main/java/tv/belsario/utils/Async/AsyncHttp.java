/*
 * Forwards every IHttpClient request method to one wrapped client, so callers get the same
 * Future-returning API through a single shared object. getInstance creates that shared object on
 * its first call, wrapping an HttpUrlConnectionHttpClient, and returns the same object on every
 * later call. The package-private constructor lets code in this package wrap any other
 * IHttpClient. Each overload passes its arguments through unchanged and returns the wrapped
 * client's Future. The only state is the wrapped client and the static instance.
 */
package tv.belsario.utils.Async;

import java.util.Map;
import java.util.concurrent.Future;

import org.json.JSONObject;

/**
 * Wraps an HTTP client in an async wrapper
 */
public class AsyncHttp implements IHttpClient {

    /**
     * Stays null until the first getInstance call creates it, and is then reused for every later
     * call.
     */
    private static AsyncHttp sInstance;
    /**
     * Receives every request. It is fixed at construction and is the only state an instance holds.
     */
    private final IHttpClient mHttpClient;

    /**
     * Package-private, so code outside this package reaches an instance only through getInstance,
     * while code inside it can wrap a different IHttpClient.
     */
    AsyncHttp(IHttpClient client) {
        mHttpClient = client;
    }

    public static AsyncHttp getInstance() {
        // The first call builds the shared wrapper around an HttpUrlConnectionHttpClient; later
        // calls skip this and return the same object.
        if (sInstance == null) {
            sInstance = new AsyncHttp(new HttpUrlConnectionHttpClient());
        }

        return sInstance;
    }

    @Override
    public Future<?> get(String url, IAsyncHttpResponseHandler responseHandler) {
        // Passes url and responseHandler straight to the wrapped client and returns its Future as
        // is; every overload below follows the same pattern.
        return mHttpClient.get(url, responseHandler);
    }

    @Override
    public Future<?> get(String url, Map<String, String> params, IAsyncHttpResponseHandler responseHandler) {
        return mHttpClient.get(url, params, responseHandler);
    }

    @Override
    public Future<?> get(String url, Map<String, String> params, IAsyncHttpResponseHandler responseHandler, boolean firstImpressionEvent) {
        // firstImpressionEvent is forwarded untouched, so whatever it changes is decided by the
        // wrapped client.
        return mHttpClient.get(url, params, responseHandler, firstImpressionEvent);
    }

    @Override
    public Future<?> getFast(String url, IAsyncHttpResponseHandler responseHandler) {
        // Forwards to the wrapped client's getFast rather than get, so the two request paths stay
        // separate.
        return mHttpClient.getFast(url, responseHandler);
    }

    @Override
    public Future<?> getFast(String url, Map<String, String> params, IAsyncHttpResponseHandler responseHandler) {
        return mHttpClient.getFast(url, params, responseHandler);
    }

    @Override
    public Future<?> put(String url, IAsyncHttpResponseHandler responseHandler) {
        return mHttpClient.put(url, responseHandler);
    }

    @Override
    public Future<?> put(String url, Map<String, String> params, IAsyncHttpResponseHandler responseHandler) {
        return mHttpClient.put(url, params, responseHandler);
    }

    @Override
    public Future<?> putJSON(String url, JSONObject json, IAsyncHttpResponseHandler responseHandler) {
        return mHttpClient.putJSON(url, json, responseHandler);
    }

    @Override
    public Future<?> putJSON(String url, Map<String, String> params, JSONObject json, IAsyncHttpResponseHandler responseHandler) {
        return mHttpClient.putJSON(url, params, json, responseHandler);
    }

    @Override
    public Future<?> putJSON(String url, JSONObject json, IAsyncHttpResponseHandler responseHandler, boolean firstImpressionEvent) {
        return mHttpClient.putJSON(url, json, responseHandler, firstImpressionEvent);
    }

    @Override
    public Future<?> putJSON(String url, Map<String, String> params, JSONObject json, IAsyncHttpResponseHandler responseHandler, boolean firstImpressionEvent) {
        return mHttpClient.putJSON(url, params, json, responseHandler, firstImpressionEvent);
    }

    @Override
    public Future<?> delete(String url, IAsyncHttpResponseHandler responseHandler) {
        return mHttpClient.delete(url, responseHandler);
    }

    @Override
    public Future<?> delete(String url, Map<String, String> params, IAsyncHttpResponseHandler responseHandler) {
        return mHttpClient.delete(url, params, responseHandler);
    }

    @Override
    public Future<?> post(String url, Map<String, String> params, IAsyncHttpResponseHandler responseHandler) {
        return mHttpClient.post(url, params, responseHandler);
    }

    @Override
    public Future<?> post(String url, Map<String, String> params, Map<String, String> headers, IAsyncHttpResponseHandler responseHandler) {
        // The headers map is handed through separately from params; nothing is added or merged
        // here.
        return mHttpClient.post(url, params, headers, responseHandler);
    }

    @Override
    public Future<?> postText(String url, Map<String, String> params, IAsyncHttpResponseHandler responseHandler) {
        return mHttpClient.postText(url, params, responseHandler);
    }

    @Override
    public Future<?> postText(String url, Map<String, String> params, Map<String, String> headers, IAsyncHttpResponseHandler responseHandler) {
        return mHttpClient.postText(url, params, headers, responseHandler);
    }

    @Override
    public Future<?> postJSON(String url, JSONObject json, IAsyncHttpResponseHandler responseHandler) {
        return mHttpClient.postJSON(url, json, responseHandler);
    }

    @Override
    public Future<?> postJSON(String url, Map<String, String> params, JSONObject json, IAsyncHttpResponseHandler responseHandler) {
        return mHttpClient.postJSON(url, params, json, responseHandler);
    }

    @Override
    public Future<?> postXML(String url, String xmlData, IAsyncHttpResponseHandler responseHandler) {
        // xmlData is forwarded as the raw string, with no encoding or header added here.
        return mHttpClient.postXML(url, xmlData, responseHandler);
    }

    @Override
    public Future<?> postXML(String url, Map<String, String> headers, String xmlData, IAsyncHttpResponseHandler responseHandler) {
        return mHttpClient.postXML(url, headers, xmlData, responseHandler);
    }

}
