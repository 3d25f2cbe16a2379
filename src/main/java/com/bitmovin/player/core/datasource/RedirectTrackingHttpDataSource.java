/*
 * Media3 HTTP data source that, when followRedirects is set, follows redirects itself and records
 * each hop in a map from the first-requested URI to its latest target. open checks that map first,
 * so a URI already known to redirect is requested at its recorded target. makeConnection loops
 * over single connections, resolves each Location header and stores the last response code for
 * getResponseCode. With followRedirects off, open, makeConnection and getResponseCode defer to
 * DefaultHttpDataSource.
 */
package com.bitmovin.player.core.datasource;

import android.net.Uri;

import com.bitmovin.media3.common.util.Util;
import com.bitmovin.media3.datasource.DataSpec;
import com.bitmovin.media3.datasource.DefaultHttpDataSource;
import com.bitmovin.media3.datasource.HttpDataSource;
import com.google.common.base.Predicate;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class RedirectTrackingHttpDataSource extends DefaultHttpDataSource {
    private boolean followRedirects;
    /**
     * Holds the response code of the latest hop; it is 0 until makeConnection runs, and it is
     * reported only in redirect-following mode.
     */
    private int lastResponseCode = 0;
    /**
     * Each key is the URI first requested and each value is the newest target seen in its chain.
     */
    private final Map redirectMap = new HashMap();

    public RedirectTrackingHttpDataSource(String userAgent, int connectTimeoutMs, int readTimeoutMs, boolean allowCrossProtocolRedirects, boolean keepPostFor302Redirects, HttpDataSource.RequestProperties defaultRequestProperties, Predicate contentTypePredicate, boolean crossOrigin, boolean followRedirects) {
        super(userAgent, connectTimeoutMs, readTimeoutMs, allowCrossProtocolRedirects, keepPostFor302Redirects, defaultRequestProperties, contentTypePredicate, crossOrigin);
        this.followRedirects = followRedirects;
    }

    /**
     * Returns a copy of the spec pointing at the recorded target, or the same spec when the URI
     * has no entry.
     */
    private DataSpec redirectSpec(DataSpec dataSpec) {
        Uri redirectedUri = getRedirectedUri(dataSpec.uri);
        return redirectedUri != null ? dataSpec.buildUpon().setUri(redirectedUri).build() : dataSpec;
    }

    public Uri getRedirectedUri(Uri uri) {
        return (Uri) redirectMap.get(uri);
    }

    // Extends an existing redirect chain ending at originalUri, otherwise records a new entry.
    private void recordRedirect(Uri originalUri, Uri redirectedUri) {
        // Example: with A→B stored, a hop B→C finds value B and rewrites the entry to A→C, so B
        // never becomes a key of its own.
        for (Map.Entry entry : (Set<Map.Entry>) redirectMap.entrySet()) {
            if (Util.areEqual(entry.getValue(), originalUri)) {
                entry.setValue(redirectedUri);
                return;
            }
        }
        // A URI that is already a key keeps its first target, so a later, different redirect from
        // it is not stored.
        if (!redirectMap.containsKey(originalUri)) {
            redirectMap.put(originalUri, redirectedUri);
        }
    }

    @Override
    protected HttpURLConnection makeConnection(DataSpec dataSpec) throws IOException {
        if (!followRedirects) {
            return makeSingleConnection(dataSpec);
        }

        // These are working copies. url, postBody and httpMethod change as redirects are followed.
        URL url = new URL(dataSpec.uri.toString());
        byte[] postBody = dataSpec.httpBody;
        long position = dataSpec.position;
        long length = dataSpec.length;
        boolean allowGzip = dataSpec.isFlagSet(DataSpec.FLAG_ALLOW_GZIP);
        int httpMethod = dataSpec.httpMethod;
        // The count is incremented before each request, so the loop makes at most 21 requests
        // before giving up.
        int redirectCount = 0;

        // Redirects are followed manually so that every hop can be recorded.
        while (redirectCount <= 20) {
            redirectCount++;
            URL previousUrl = url;
            // The original spec's headers are sent again on every hop.
            Map requestProperties = dataSpec.httpRequestHeaders;
            // followRedirects is passed as false so that each redirect response reaches this loop
            // instead of being followed by the connection.
            HttpURLConnection connection = makeConnectionTo(previousUrl, httpMethod, postBody, position, length, allowGzip, false, requestProperties);

            int responseCode = connection.getResponseCode();
            // Stored before the branch, so if resolving a redirect throws, this still holds that
            // redirect's status.
            lastResponseCode = responseCode;

            // 307 and 308 are followed only when there is no body. With a body, the connection is
            // returned to the caller as the final response.
            if (responseCode == 300 || responseCode == 301 || responseCode == 302 || responseCode == 303 || (postBody == null && (responseCode == 307 || responseCode == 308))) {
                String location = connection.getHeaderField("Location");
                connection.disconnect();
                // The body is dropped for every followed hop. Since 307 and 308 are only followed
                // without a body, this only changes 300 to 303 hops.
                postBody = null;
                // POST turns into GET after 300 to 303, but stays POST for 307 and 308, which here
                // always carry a null body.
                if (httpMethod == DataSpec.HTTP_METHOD_POST && responseCode != 307 && responseCode != 308) {
                    httpMethod = DataSpec.HTTP_METHOD_GET;
                }
                // Throws ProtocolException when Location is missing or its scheme is not allowed,
                // which ends the loop with that exception.
                url = resolveRedirect(previousUrl, location, allowCrossProtocolRedirects);
                // Recording each hop lets later opens of the original URI go straight to the end
                // of the chain.
                recordRedirect(Uri.parse(previousUrl.toString()), Uri.parse(url.toString()));

            } else {
                return connection;
            }
        }

        // Reached after 21 redirect responses in a row. redirectCount is then 21, and the message
        // shows that value plus one.
        throw new NoRouteToHostException("Too many redirects: " + (redirectCount + 1));
    }

    @Override
    public long open(DataSpec dataSpec) throws HttpDataSource.HttpDataSourceException {
        // makeConnection starts from the rewritten URI, so a further redirect from it extends the
        // same map entry instead of adding a new one.
        return super.open(followRedirects ? redirectSpec(dataSpec) : dataSpec);
    }

    /**
     * Protected, so a subclass can override how the single non-following connection is opened.
     */
    protected HttpURLConnection makeSingleConnection(DataSpec dataSpec) throws IOException {
        return super.makeConnection(dataSpec);
    }

    /**
     * Protected hook for each hop's connection, with the full parameter list of the superclass
     * method.
     */
    protected HttpURLConnection makeConnectionTo(URL url, int httpMethod, byte[] httpBody, long position, long length, boolean allowGzip, boolean followRedirects, Map requestProperties) throws IOException {
        return super.makeConnection(url, httpMethod, httpBody, position, length, allowGzip, followRedirects, requestProperties);
    }

    private static URL resolveRedirect(URL originalUrl, String location, boolean allowCrossProtocolRedirects) throws MalformedURLException, ProtocolException {
        if (location == null) {
            throw new ProtocolException("Null location redirect");
        }
        // A relative location is resolved against the current URL, so a location of /x keeps the
        // current host and scheme.
        URL resolvedUrl = new URL(originalUrl, location);
        String protocol = resolvedUrl.getProtocol();
        // Any scheme other than http or https is rejected before the cross-protocol check.
        if (!"https".equals(protocol) && !"http".equals(protocol)) {
            throw new ProtocolException("Unsupported protocol redirect: " + protocol);
        } else if (!allowCrossProtocolRedirects && !protocol.equals(originalUrl.getProtocol())) {
            throw new ProtocolException("Disallowed cross-protocol redirect (" + originalUrl.getProtocol() + " to " + protocol + ")");
        } else {
            return resolvedUrl;
        }
    }

    @Override
    public int getResponseCode() {
        // In redirect-following mode, reports the status of the last hop this class saw, including
        // a returned 307 or 308.
        return followRedirects ? lastResponseCode : super.getResponseCode();
    }
}
