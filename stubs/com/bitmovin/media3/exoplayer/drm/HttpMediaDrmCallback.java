// Stand-in for the media engine's HTTP license callback (com.bitmovin.media3): posts a key request to the license
// server (the request's own, else the default URL) through a data source of the given factory, with the key request
// properties as headers, and returns the response body.
package com.bitmovin.media3.exoplayer.drm;

import android.net.Uri;
import com.bitmovin.media3.common.C;
import com.bitmovin.media3.datasource.DataSource;
import com.bitmovin.media3.datasource.DataSpec;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class HttpMediaDrmCallback implements MediaDrmCallback {
    private final String defaultLicenseUrl;
    private final DataSource.Factory dataSourceFactory;
    private final Map<String, String> keyRequestProperties = new HashMap<>();

    public HttpMediaDrmCallback(String defaultLicenseUrl, DataSource.Factory dataSourceFactory) {
        this.defaultLicenseUrl = defaultLicenseUrl;
        this.dataSourceFactory = dataSourceFactory;
    }

    /**
     * Null names or values are stored as given in this stub, while media3 rejects them with
     * checkNotNull.
     */
    public void setKeyRequestProperty(String name, String value) {
        keyRequestProperties.put(name, value);
    }

    @Override
    public byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request) throws IOException {
        // The request data is posted as the body here, while media3 appends it to the default URL
        // as a signedRequest parameter and sends no body.
        return post(request.getDefaultUrl(), request.getData(), new HashMap<>());
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws IOException {
        String url = request.getLicenseServerUrl().isEmpty() ? defaultLicenseUrl : request.getLicenseServerUrl();
        if (url == null || url.isEmpty()) {
            throw new IOException("No license server URL");
        }
        return post(url, request.getData(), keyRequestProperties);
    }

    private byte[] post(String url, byte[] body, Map<String, String> headers) throws IOException {
        DataSource dataSource = dataSourceFactory.createDataSource();
        try {
            dataSource.open(new DataSpec(Uri.parse(url), DataSpec.HTTP_METHOD_POST, body, headers, 0, C.LENGTH_UNSET, null, 0));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int read; (read = dataSource.read(buffer, 0, buffer.length)) != C.RESULT_END_OF_INPUT; ) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } finally {
            dataSource.close();
        }
    }
}
