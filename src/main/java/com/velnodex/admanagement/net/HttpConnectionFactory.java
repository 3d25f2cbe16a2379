/*
 * Builds the HttpConnection that get runs for a request and optional listener.
 */
package com.velnodex.admanagement.net;

import com.velnodex.admanagement.EventListener;

public interface HttpConnectionFactory {

    HttpConnection getHttpConnection(HttpRequest request, EventListener<HttpResponse> eventListener);
}
