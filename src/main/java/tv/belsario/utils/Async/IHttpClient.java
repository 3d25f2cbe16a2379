/*
 * Declares an asynchronous HTTP client contract grouped by verb (GET, PUT, POST, DELETE). Every
 * method takes a URL and an IAsyncHttpResponseHandler, and some overloads add headers, a body or a
 * flag. Each returns a Future<?> whose result type is unspecified, so callers can wait on it or
 * cancel it but get no typed value from it.
 */
package tv.belsario.utils.Async;

import java.util.Map;
import java.util.concurrent.Future;

import org.json.JSONObject;

/**
 * interface for a Http Client
 */
public interface IHttpClient {

    //
    // Get Methods
    //

    public Future<?> get(String url, IAsyncHttpResponseHandler responseHandler);

    public Future<?> get(String url, Map<String, String> headers, IAsyncHttpResponseHandler responseHandler);

    /**
     * Differs from the overload above only by enableCache; the interface does not define what the
     * flag changes.
     */
    public Future<?> get(String url, Map<String, String> headers, IAsyncHttpResponseHandler responseHandler, boolean enableCache);

    /**
     * getFast has the same parameters as the two-argument get, so the interface gives no contract
     * for how the two differ.
     */
    public Future<?> getFast(String url, IAsyncHttpResponseHandler responseHandler);

    public Future<?> getFast(String url, Map<String, String> headers, IAsyncHttpResponseHandler responseHandler);


    //
    // Put methods
    //

    public Future<?> put(String url, IAsyncHttpResponseHandler responseHandler);

    public Future<?> put(String url, Map<String, String> headers, IAsyncHttpResponseHandler responseHandler);

    public Future<?> putJSON(String url, JSONObject jsonBody, IAsyncHttpResponseHandler responseHandler);

    /**
     * isFlatArray is the only addition to the three-argument putJSON; its effect is left to
     * implementations.
     */
    public Future<?> putJSON(String url, JSONObject jsonBody, IAsyncHttpResponseHandler responseHandler, boolean isFlatArray);

    public Future<?> putJSON(String url, Map<String, String> headers, JSONObject jsonBody, IAsyncHttpResponseHandler responseHandler);

    public Future<?> putJSON(String url, Map<String, String> headers, JSONObject jsonBody, IAsyncHttpResponseHandler responseHandler, boolean isFlatArray);


    //
    // Post methods
    //

    public Future<?> post(String url, Map<String, String> headers, IAsyncHttpResponseHandler responseHandler);

    /**
     * The body here is a String-to-String map, not a JSONObject as in putJSON and postJSON.
     */
    public Future<?> post(String url, Map<String, String> headers, Map<String, String> body, IAsyncHttpResponseHandler responseHandler);

    public Future<?> postText(String url, Map<String, String> headers, IAsyncHttpResponseHandler responseHandler);

    public Future<?> postText(String url, Map<String, String> headers, Map<String, String> body, IAsyncHttpResponseHandler responseHandler);

    public Future<?> postJSON(String url, JSONObject jsonBody, IAsyncHttpResponseHandler responseHandler);

    public Future<?> postJSON(String url, Map<String, String> headers, JSONObject jsonBody, IAsyncHttpResponseHandler responseHandler);

    /**
     * Unlike the JSON variants, the XML body is passed as a raw String.
     */
    public Future<?> postXML(String url, String xmlBody, IAsyncHttpResponseHandler responseHandler);

    public Future<?> postXML(String url, Map<String, String> headers, String xmlBody, IAsyncHttpResponseHandler responseHandler);


    //
    // Delete methods
    //

    public Future<?> delete(String url, IAsyncHttpResponseHandler mAsyncHttpResponseHandler);

    /**
     * The other delete overload names its handler mAsyncHttpResponseHandler, but the parameter has
     * the same type and role as here.
     */
    public Future<?> delete(String url, Map<String, String> headers, IAsyncHttpResponseHandler responseHandler);
}
