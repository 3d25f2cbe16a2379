/*
 * Takes a successful upstream response and returns it rewritten, or null when processing fails.
 */
package com.velnodex.admanagement.net;

/**
 * A ResponseHandler.  Attach this handler to a ProxyServer instance to manipulate the
 * HttpResponse being served by the ProxyServer.
 */
public interface ResponseHandler
{
    HttpResponse handleResponse(HttpRequest request, HttpResponse response);
}
