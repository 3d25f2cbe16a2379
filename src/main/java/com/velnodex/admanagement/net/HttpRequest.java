/*
 * Turns the raw text of an HTTP request read from a socket into a URL and a header map, and
 * carries that URL with the headers, a User-Agent and a timeout for the outgoing fetch. create
 * parses first and returns null when no URL was found. The header map passed in is kept rather
 * than copied, so parsed headers and the User-Agent entry are written into the caller's map.
 */
package com.velnodex.admanagement.net;

import android.text.TextUtils;

import com.velnodex.admanagement.Constant;

import java.io.BufferedReader;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public final class HttpRequest
{
    private static final String USERAGENT = "User-Agent";
    private final int mRequestTimeout;
    private final Map<String, String> mHeaderMap;
    private String mUrl;

    /**
     * Returns null when no URL could be parsed, so callers must check the result before use.
     */
    public static HttpRequest create(BufferedReader requestReader, Map<String, String> headers, String userAgent, int requestTimeout) {
        String url = decodeRequest(requestReader, headers);
        if (TextUtils.isEmpty(url))
            return null;
        return new HttpRequest(url, headers, userAgent, requestTimeout);
    }

    public HttpRequest(String url, int requestTimeout)
    {
        mUrl = url;
        mHeaderMap = new HashMap<>();
        mRequestTimeout = requestTimeout;
    }

    public HttpRequest(String url, String userAgent, int readTimeout)
    {
        this(url, new HashMap<>(), userAgent, readTimeout);
    }

    public HttpRequest(String url, Map<String, String> headers, String userAgent, int readTimeout)
    {
        mUrl = url;
        mRequestTimeout = readTimeout;
        mHeaderMap = headers;
        // An empty or null userAgent falls back to Constant.USER_AGENT, overwriting any User-Agent
        // parsed into the map.
        headers.put(USERAGENT, (TextUtils.isEmpty(userAgent)) ? Constant.USER_AGENT : userAgent);
    }

    static String decodeRequest(BufferedReader requestReader, Map<String, String> headers)
    {
        StringBuilder url = new StringBuilder("");

        try {
            String line;
            int lineNumber = 0;
            while ((line = requestReader.readLine()) != null) {
                StringTokenizer st = new StringTokenizer(line);
                // An empty or whitespace-only line is the blank line that ends the header block.
                if (!st.hasMoreTokens()) {
                    break;
                }

                if (lineNumber == 0) {
                    String[] tokens = line.split(" ");
                    // A request line with no second token throws here, and the catch then returns
                    // an empty URL.
                    url.append(tokens[1]);
                }
                else {
                    String[] tokens = line.split(":", 2);
                    if (tokens != null && tokens.length == 2) {
                        if (headers != null)
                            headers.put(tokens[0], tokens[1]);
                    }
                }
                lineNumber++;
            }
        }
        catch (Exception ex) {
            // on a read or parse failure the URL is returned as decoded so far, unstripped
            return url.toString();
        }

        String sUrl = url.toString();
        if (sUrl.startsWith("/")) {
            return sUrl.substring(1);
        }
        else
            return sUrl;
    }

    public String getUserAgent()
    {
        return mHeaderMap.get(USERAGENT);
    }

    public void setUserAgent(String userAgent)
    {
        mHeaderMap.put(USERAGENT, userAgent);
    }

    Map<String, String> getHeaderMap()
    {
        return mHeaderMap;
    }

    public int getRequestTimeout()
    {
        return mRequestTimeout;
    }

    public String getUrl()
    {
        return mUrl;
    }

    public void seturl(String url)
    {
        this.mUrl = url;
    }
}
