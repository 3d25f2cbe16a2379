/*
 * A callback that sees each parsed proxy request before it is fetched.
 */
package com.velnodex.admanagement.net;

public interface RequestHandler
{
    public abstract void handleRequest(HttpRequest request);
}
