// Stand-in for the media engine's HTTP data source (com.bitmovin.media3): reads over HttpURLConnection.
package com.bitmovin.media3.datasource;

import android.net.Uri;
import com.bitmovin.media3.common.C;
import com.google.common.base.Predicate;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultHttpDataSource implements HttpDataSource {
    private final String userAgent;
    private final int connectTimeoutMs;
    private final int readTimeoutMs;
    protected final boolean allowCrossProtocolRedirects;
    private final RequestProperties defaultRequestProperties;
    private final RequestProperties requestProperties = new RequestProperties();
    private final List<TransferListener> transferListeners = new ArrayList<>();

    private DataSpec dataSpec;
    private HttpURLConnection connection;
    private InputStream inputStream;
    private int responseCode;
    private long bytesToRead;
    private long bytesRead;

    /**
     * keepPostFor302Redirects, contentTypePredicate and crossOrigin are ignored; media3 checks the
     * response Content-Type against the predicate and rejects a mismatch.
     */
    public DefaultHttpDataSource(String userAgent, int connectTimeoutMs, int readTimeoutMs, boolean allowCrossProtocolRedirects,
            boolean keepPostFor302Redirects, RequestProperties defaultRequestProperties, Predicate<String> contentTypePredicate,
            boolean crossOrigin) {
        this.userAgent = userAgent;
        this.connectTimeoutMs = connectTimeoutMs;
        this.readTimeoutMs = readTimeoutMs;
        this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
        this.defaultRequestProperties = defaultRequestProperties;
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        transferListeners.add(transferListener);
    }

    @Override
    public long open(DataSpec dataSpec) throws HttpDataSourceException {
        this.dataSpec = dataSpec;
        bytesRead = 0;
        for (TransferListener listener : transferListeners) {
            listener.onTransferInitializing(this, dataSpec, true);
        }
        try {
            connection = makeConnection(dataSpec);
            responseCode = connection.getResponseCode();
        } catch (IOException e) {
            closeConnection();
            throw new HttpDataSourceException(e, dataSpec, HttpDataSourceException.TYPE_OPEN);
        }
        // Every non-2xx code throws here; media3 instead treats a 416 for a start at the end of
        // the resource as an empty read.
        if (responseCode < 200 || responseCode > 299) {
            Map<String, List<String>> headers = connection.getHeaderFields();
            byte[] body = readErrorBody();
            closeConnection();
            throw new InvalidResponseCodeException(responseCode, headers, dataSpec, body);
        }
        try {
            // media3 unzips a reply with a gzip Content-Encoding; this stub hands the stream on as
            // received.
            inputStream = connection.getInputStream();
        } catch (IOException e) {
            closeConnection();
            throw new HttpDataSourceException(e, dataSpec, HttpDataSourceException.TYPE_OPEN);
        }
        long contentLength = connection.getContentLengthLong();
        // media3 skips position bytes when a range request gets a plain 200, subtracts them from
        // the content length, and leaves the length unknown for gzip replies; this stub does none
        // of these, so such a 200 starts at byte 0.
        bytesToRead = dataSpec.length != C.LENGTH_UNSET ? dataSpec.length : contentLength;
        for (TransferListener listener : transferListeners) {
            listener.onTransferStart(this, dataSpec, true);
        }
        return bytesToRead;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws HttpDataSourceException {
        if (length == 0) {
            return 0;
        }
        if (bytesToRead != C.LENGTH_UNSET) {
            long remaining = bytesToRead - bytesRead;
            if (remaining == 0) {
                return C.RESULT_END_OF_INPUT;
            }
            length = (int) Math.min(length, remaining);
        }
        int read;
        try {
            read = inputStream.read(buffer, offset, length);
        } catch (IOException e) {
            throw new HttpDataSourceException(e, dataSpec, HttpDataSourceException.TYPE_READ);
        }
        if (read == -1) {
            return C.RESULT_END_OF_INPUT;
        }
        bytesRead += read;
        for (TransferListener listener : transferListeners) {
            listener.onBytesTransferred(this, dataSpec, true, read);
        }
        return read;
    }

    @Override
    public Uri getUri() {
        return connection == null ? (dataSpec == null ? null : dataSpec.uri) : Uri.parse(connection.getURL().toString());
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        if (connection == null) {
            return Collections.emptyMap();
        }
        Map<String, List<String>> headers = new HashMap<>();
        for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
            if (entry.getKey() != null) {
                headers.put(entry.getKey(), entry.getValue());
            }
        }
        return headers;
    }

    @Override
    public int getResponseCode() {
        return connection == null || responseCode <= 0 ? -1 : responseCode;
    }

    @Override
    public void close() throws HttpDataSourceException {
        boolean opened = inputStream != null;
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            throw new HttpDataSourceException(e, dataSpec, HttpDataSourceException.TYPE_CLOSE);
        } finally {
            inputStream = null;
            closeConnection();
            if (opened) {
                for (TransferListener listener : transferListeners) {
                    listener.onTransferEnd(this, dataSpec, true);
                }
            }
        }
    }

    @Override
    public void setRequestProperty(String name, String value) {
        requestProperties.set(name, value);
    }

    @Override
    public void clearRequestProperty(String name) {
        requestProperties.remove(name);
    }

    @Override
    public void clearAllRequestProperties() {
        requestProperties.clear();
    }

    /**
     * Connects for the data spec, following redirects itself only when cross-protocol ones are allowed.
     */
    protected HttpURLConnection makeConnection(DataSpec dataSpec) throws IOException {
        // allowCrossProtocolRedirects is never consulted: HttpURLConnection follows redirects on
        // its own and does not cross between http and https, while media3 follows them manually,
        // up to a limit, when cross-protocol or kept-POST redirects are enabled.
        return makeConnection(new URL(dataSpec.uri.toString()), dataSpec.httpMethod, dataSpec.httpBody, dataSpec.position,
                dataSpec.length, dataSpec.isFlagSet(DataSpec.FLAG_ALLOW_GZIP), true, dataSpec.httpRequestHeaders);
    }

    protected HttpURLConnection makeConnection(URL url, int httpMethod, byte[] httpBody, long position, long length,
            boolean allowGzip, boolean followRedirects, Map<String, String> requestParameters) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(connectTimeoutMs);
        connection.setReadTimeout(readTimeoutMs);
        Map<String, String> headers = new HashMap<>();
        if (defaultRequestProperties != null) {
            headers.putAll(defaultRequestProperties.getSnapshot());
        }
        headers.putAll(requestProperties.getSnapshot());
        headers.putAll(requestParameters);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if (position != 0 || length != C.LENGTH_UNSET) {
            connection.setRequestProperty("Range", "bytes=" + position + "-" + (length == C.LENGTH_UNSET ? "" : String.valueOf(position + length - 1)));
        }
        if (userAgent != null) {
            connection.setRequestProperty("User-Agent", userAgent);
        }
        connection.setRequestProperty("Accept-Encoding", allowGzip ? "gzip" : "identity");
        connection.setInstanceFollowRedirects(followRedirects);
        connection.setRequestMethod(DataSpec.getStringForHttpMethod(httpMethod));
        connection.setDoOutput(httpBody != null);
        if (httpBody != null) {
            connection.setFixedLengthStreamingMode(httpBody.length);
            connection.connect();
            OutputStream os = connection.getOutputStream();
            os.write(httpBody);
            os.close();
        } else {
            connection.connect();
        }
        return connection;
    }

    private byte[] readErrorBody() {
        try (InputStream errorStream = connection.getErrorStream()) {
            if (errorStream == null) {
                return new byte[0];
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = errorStream.read(chunk)) != -1) {
                out.write(chunk, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return new byte[0];
        }
    }

    private void closeConnection() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }
}
