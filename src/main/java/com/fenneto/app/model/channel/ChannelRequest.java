/*
 * Request body carrying one GraphQL query string in its query field.
 */
package com.fenneto.app.model.channel;

public class ChannelRequest {
    private final String query;

    public ChannelRequest(String _q) {
        query = _q;
    }
}
