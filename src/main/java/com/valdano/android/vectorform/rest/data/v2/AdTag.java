/*
 * Exposes a name and URL through the ImplAdTag getters; the class never assigns the fields, so
 * both read null until something else sets them.
 */
package com.valdano.android.vectorform.rest.data.v2;

import com.valdano.android.vectorform.rest.data.interfaces.ImplAdTag;

/**
 * An ad tag of a show, filled from the payload.
 */
public class AdTag extends ImplAdTag {
    private String name;
    private String url;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getUrl() {
        return url;
    }
}
