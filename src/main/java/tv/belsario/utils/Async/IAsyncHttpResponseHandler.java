/*
 * processResponseBody is called first with the raw stream and its declared length. The bytes it
 * returns then go, with the status and headers, to one of the two send methods.
 */
package tv.belsario.utils.Async;

import java.io.IOException;
import java.io.InputStream;

/**
 * What an IHttpClient hands a response to: the body is read on the request's thread, the outcome
 * is sent on the UI thread.
 */
public interface IAsyncHttpResponseHandler {

    void sendSuccessMessage(int statusCode, Header[] headers, byte[] responseBody);

    void sendFailureMessage(int statusCode, Header[] headers, byte[] responseBody, Throwable error);

    byte[] processResponseBody(InputStream instream, int responseContentLength) throws IOException;
}
