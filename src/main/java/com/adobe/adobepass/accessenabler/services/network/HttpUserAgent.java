/*
 * Wraps an Android Context so that callers can get the platform's default WebView user-agent
 * string.
 */
package com.adobe.adobepass.accessenabler.services.network;

import android.content.Context;
import android.webkit.WebSettings;

public class HttpUserAgent {

    Context context = null;

    public HttpUserAgent(Context context) {
        this.context = context;
    }

    // Get the system default user agent
    public String getDefaultUserAgent() {
        return WebSettings.getDefaultUserAgent(this.context);
    }
}
