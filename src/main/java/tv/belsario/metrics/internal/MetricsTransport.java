/*
 * Turns a metrics event and its properties into a single GET URL and fires it asynchronously. The
 * event and properties are wrapped in one JSON object, which is Base64-encoded, percent-encoded
 * and appended as a data query parameter. If the JSON cannot be built, nothing is sent. An
 * optional callback reports the HTTP outcome.
 */
package tv.belsario.metrics.internal;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.metrics.MetricsEvent;
import tv.belsario.metrics.MetricsProperties;
import tv.belsario.utils.Async.AsyncHttp;
import tv.belsario.utils.Async.AsyncHttpResponseHandler;
import tv.belsario.utils.Async.Header;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class MetricsTransport {

    private static final String LOG_TAG = "MetricsTransport";

    public void encodeAndTransmitData(MetricsEvent event, MetricsProperties properties,
                                         String url, final ICommandCallback<Boolean> callback) {

        String encodedURLForProperties = encodeData(event, properties, url);

        // encodeData returns null when the JSON cannot be built; isEmpty also treats null as
        // empty, so that case skips the request.
        if (!TextUtils.isEmpty(encodedURLForProperties)) {
            transmit(encodedURLForProperties, callback);
        }
    }

    /**
     * The parameter is the destination URL and is used for whichever endpoint the router passes
     * in. Example: {"event":...,"properties":{...}} becomes that URL followed by "?data=" and the
     * encoded payload.
     */
    private String encodeData(MetricsEvent event, MetricsProperties properties, String belsarioURL) {
        String encodedURL;

        JSONObject json = new JSONObject();
        try {
            json.put("event", event);
            json.put("properties", properties.getProperties());
        } catch (JSONException e) {
            Logger.e(LOG_TAG, "Error creating metrics json data", e);
            return null;
        }

        String jsonWithURL = json.toString();

        Logger.d(LOG_TAG, "Before encoding = " + jsonWithURL + ",\t Sending to the url: = " + belsarioURL);

        // NO_WRAP keeps the Base64 output on one line so it can sit in a URL. Standard Base64 may
        // still contain '+', '/' and '=', which are percent-encoded here.
        String encodedDataString = Base64.encodeToString(jsonWithURL.getBytes(), Base64.NO_WRAP);
        // The JSON bytes come from getBytes, which uses the platform default charset.
        encodedURL = String.format("%s?data=%s", belsarioURL, Uri.encode(encodedDataString));

        Logger.v(LOG_TAG, "EncodedURL = " + encodedURL);

        return encodedURL;
    }

    private void transmit(String encodedURLs, final ICommandCallback<Boolean> callback) {
        Logger.d(LOG_TAG, "HTTP GET " + encodedURLs);

        // The request is asynchronous, so this method returns before any response arrives. The
        // callback may be null, as it is when called from the router, and then the outcome is
        // ignored.
        AsyncHttp.getInstance().get(encodedURLs, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response,
                                  Throwable error) {
                if (callback != null) {
                    // Status code, body and cause are not passed on; the caller gets only a
                    // generic error.
                    callback.onFailure(BelsarioError.newError("Error transmitting metrics event"));
                }
            }
        });
    }
}
