/*
 * Exposes a name and value pair through the ImplSocialTag getters; the class never assigns the
 * fields, so both read null until something else sets them.
 */
package com.valdano.android.vectorform.rest.data.v2;

import com.valdano.android.vectorform.rest.data.interfaces.ImplSocialTag;

/**
 * A social tag of a show, filled from the payload.
 */
public class SocialTag extends ImplSocialTag {
    private String name;
    private String value;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }
}
