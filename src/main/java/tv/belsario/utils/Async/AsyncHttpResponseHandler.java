package tv.belsario.utils.Async;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base response handler that reads response bodies and forwards results
 * to the onSuccess / onFailure callbacks.
 */
public abstract class AsyncHttpResponseHandler implements IAsyncHttpResponseHandler {
    public static final String DEFAULT_CHARSET = "UTF-8";
    public static final String UTF8_BOM = "\uFEFF";

    /**
     * Size of download buffer, in bytes
     */
    public static int BUFFER_SIZE = 4096;

    private String responseCharset = DEFAULT_CHARSET;


    /**
     * Forwards a successful response to onSuccess
     *
     * statusCode the status code of the response
     * headers    the headers of the HTTP response
     * responseBody the body of the HTTP response from the server
     */
    @Override
    public void sendSuccessMessage(int statusCode, Header[] headers, byte[] responseBody) {
        onSuccess(statusCode, headers, responseBody);
    }

    /**
     * Forwards a failed response to onFailure. In case when response
     * was not received, responseBody could be null.
     *
     * statusCode   the status code of the response
     * headers      the headers of the HTTP response
     * responseBody the response body, if any
     * error        the underlying cause of the failure
     */
    @Override
    public void sendFailureMessage(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        onFailure(statusCode, headers, responseBody, error);
    }

    /**
     * Notified when the request is successful.
     *
     * statusCode   the status code of the response
     * headers      the headers of the HTTP response
     * responseBody the body of the HTTP response from the server
     */
    public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

    /**
     * Notified when the request failed with an error.
     *
     * statusCode   the status code of the response
     * headers      the headers of the HTTP response
     * responseBody the body of the HTTP response from the server
     * error        the underlying cause of the failure
     */
    public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);


    @Override
    public byte[] processResponseBody(InputStream instream, int responseContentLength) throws IOException {
        byte[] responseBody = null;
        if (instream != null) {
            // When the content length is unknown or zero, chunks of BUFFER_SIZE bytes are read;
            // otherwise one buffer of the full stated length is allocated.
            long maxBufferSize = (responseContentLength <= 0 ? BUFFER_SIZE : responseContentLength);

            BufferedInputStream bufferedInput = new BufferedInputStream(instream);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            // A very large stated content length allocates a buffer of that size up front, which
            // may itself run out of memory.
            byte[] tmp = new byte[(int)maxBufferSize];
            int l;
            try {
                // Read the entire resource into a local byte buffer.
                while((l = bufferedInput.read(tmp, 0, (int)maxBufferSize)) != -1) {
                    buffer.write(tmp, 0, l);
                }
                responseBody = buffer.toByteArray();
            } catch(OutOfMemoryError e) {
                System.gc();
                throw new IOException("Response to big to fit into available memory");
            }
        }

        // Null only when the input stream is null; an empty stream yields an empty array.
        return responseBody;
    }

    public String getCharset() {
        // Falls back to UTF-8 if setCharset was given null.
        return responseCharset == null ? DEFAULT_CHARSET : responseCharset;
    }

    /**
     * Overrides character encoding used to decode server response byte-buffer into String.
     *
     *  charset String denoting charset, for example: UTF-8,or ISO-8859-1
     */
    public void setCharset(final String charset) {
        this.responseCharset = charset;
    }
}
