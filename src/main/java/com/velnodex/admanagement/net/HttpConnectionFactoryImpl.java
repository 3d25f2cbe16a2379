/*
 * Default factory HttpConnection uses until replaced: returns a plain HttpConnection with the
 * given listener registered when not null.
 */
package com.velnodex.admanagement.net;

import com.velnodex.admanagement.EventListener;

public class HttpConnectionFactoryImpl implements HttpConnectionFactory {

    @Override
    public HttpConnection getHttpConnection(final HttpRequest request,
                                            EventListener<HttpResponse> eventListener) {
        return new HttpConnection(request, eventListener);
    }
}
