/*
 * Turns the base handler's byte-array callbacks into string callbacks. Both the success path and
 * the failure path decode the body with getCharset() and pass it to the abstract String overloads
 * that subclasses implement.
 */
package tv.belsario.utils.Async;

import java.io.UnsupportedEncodingException;

/**
 * Response handler that hands the body on as text, decoded with the handler's charset.
 */
public abstract class AsyncTextHttpResponseHandler extends AsyncHttpResponseHandler {

    public AsyncTextHttpResponseHandler() {
        super();
    }

    public abstract void onSuccess(int statusCode, Header[] headers, String responseString);

    public abstract void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable);

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        onSuccess(statusCode, headers, getResponseString(responseBody, getCharset()));
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        onFailure(statusCode, headers, getResponseString(responseBody, getCharset()), error);
    }

    /**
     * Decodes the body, dropping a leading byte order mark; null for a null body or an unknown
     * charset.
     */
    public static String getResponseString(byte[] stringBytes, String charset) {
        if (stringBytes == null) {
            return null;
        }
        try {
            // An unknown charset name throws UnsupportedEncodingException, which yields a null
            // string rather than a failure callback; the charset name must not be null.
            String text = new String(stringBytes, charset);
            // When the text starts with the inherited UTF8_BOM, only its first character is
            // dropped.
            return text.startsWith(UTF8_BOM) ? text.substring(1) : text;
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
