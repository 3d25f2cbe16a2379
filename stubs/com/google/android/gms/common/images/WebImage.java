// Stand-in for com.google.android.gms.common.images.WebImage of Google Play services (not served).
package com.google.android.gms.common.images;

import android.net.Uri;

public class WebImage {
    private final Uri url;
    private final int width;
    private final int height;

    /**
     * Unlike the SDK, takes a null url or negative sizes.
     */
    public WebImage(Uri url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public Uri getUrl() {
        return url;
    }
}
