/*
 * Turns a raw response body into JSON-typed callbacks. The final byte-array onSuccess and
 * onFailure decode the body with parseResponse and then call the overload that matches the parsed
 * type: JSONObject, JSONArray or String. parseResponse decodes the bytes with the handler's
 * charset and trims them. It parses only text wrapped in braces or brackets, strips the quotes
 * from quoted text and returns any other text as is. Subclasses override only the typed overloads
 * they need, since all of them do nothing by default.
 */
package tv.belsario.utils.Async;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * {@link AsyncTextHttpResponseHandler} sub-class with bundled JSON parsing.
 */
public class AsyncJSONHttpResponseHandler extends AsyncTextHttpResponseHandler {

    public AsyncJSONHttpResponseHandler() {
        super();
    }

    /**
     * Final, so subclasses cannot bypass the parsing. A 204 body is never parsed; the handler
     * reports an empty JSONObject instead.
     */
    public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // 204 No Content
        if (204 != statusCode) {
            try {
                // For example, a body of {"id":1} yields a JSONObject, [1,2] yields a JSONArray,
                // and "ok" with its quotes yields the String ok.
                Object jsonResponse = parseResponse(responseBody);

                if (jsonResponse == null) {
                    onSuccess(statusCode, headers, (JSONObject)null);
                } else if(jsonResponse instanceof JSONObject) {
                    onSuccess(statusCode, headers, (JSONObject)jsonResponse);
                } else if(jsonResponse instanceof JSONArray) {
                    onSuccess(statusCode, headers, (JSONArray)jsonResponse);
                } else if(jsonResponse instanceof String) {
                    onSuccess(statusCode, headers, (String)jsonResponse);
                } else {
                    // Parse errors and unrecognised result types are both reported through the
                    // JSONObject failure overload with a null body.
                    onFailure(statusCode, headers, new JSONException("Unexpected response type "
                            + jsonResponse.getClass().getName()  ), (JSONObject)null);
                }
            } catch (JSONException ex) {
                onFailure(statusCode, headers, ex, (JSONObject)null);
            }
        } else {
            onSuccess(statusCode, headers, new JSONObject());
        }
    }

    public final void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // A null body means no response arrived, so the original error goes straight to the
        // JSONObject failure overload.
        if (responseBody != null) {
            try {
                Object jsonResponse = parseResponse(responseBody);

                if(jsonResponse == null) {
                    onFailure(statusCode, headers, (String)null, error);
                } else if(jsonResponse instanceof JSONObject) {
                    onFailure(statusCode, headers, error, (JSONObject)jsonResponse);
                } else if(jsonResponse instanceof JSONArray) {
                    onFailure(statusCode, headers, error, (JSONArray)jsonResponse);
                } else if(jsonResponse instanceof String) {
                    onFailure(statusCode, headers, (String) jsonResponse, error);
                } else {
                    onFailure(statusCode, headers, new JSONException("Unexpected response type "
                            + jsonResponse.getClass().getName()  ), (JSONObject)null);
                }
            } catch (JSONException ex) {
                // Here the parse exception is passed in place of the original error.
                onFailure(statusCode, headers, ex, (JSONObject)null);
            }
        } else {
            onFailure(statusCode, headers, error, (JSONObject)null);
        }
    }

    protected Object parseResponse(byte[] responseBody) throws JSONException {

        if (null == responseBody)
            return null;

        Object result = null;
        // Trim the string and only hand bracketed or quoted content to the JSON parser; anything else is returned as the plain string
        String jsonString = getResponseString(responseBody, getCharset());

        if (jsonString != null) {
            jsonString = jsonString.trim();

            // Both the first and the last character must match. Text such as {abc with no closing
            // brace falls through and is returned as a plain string.
            if (jsonString.startsWith("{") && jsonString.endsWith("}") || jsonString.startsWith("[") && jsonString.endsWith("]")) {
                result = new JSONTokener(jsonString).nextValue();
            } else if (jsonString.startsWith("\"") && jsonString.endsWith("\"")) {
                result = jsonString.substring(1, jsonString.length()-1);
            }
        }
        // When nothing was parsed, the trimmed text itself is returned; for example, plain hello
        // stays the String hello.
        return (result == null ? jsonString : result);
    }

    /**
     * These default callbacks do nothing; override the ones that match the expected response
     * shape.
     */
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
    }
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
    }

    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
    }

    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
    }

    public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
    }

    public void onFailure(int statusCode, Header[] headers, Throwable e, JSONArray errorResponse) {
    }
}
