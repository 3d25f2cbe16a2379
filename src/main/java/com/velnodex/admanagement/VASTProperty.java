/*
 * Holds a VAST property read from the document, and it never changes after it is built. It keeps
 * its own copy of the attributes and hands them out only as a read-only view.
 */
package com.velnodex.admanagement;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A named value read from the VAST/VMAP document: an element's text or an attribute's value,
 * together with the attributes of the element it came from.
 */
public final class VASTProperty {

    private final String mName;
    private final String mValue;
    private final Map<String, String> mAttributes;

    VASTProperty(String name, String value, Map<String, String> attributes) {
        mName = name;
        // A missing value is stored as an empty string, so getValue never returns null.
        mValue = value == null ? "" : value;
        // Copied, so later changes to the caller's map do not reach this property.
        mAttributes = attributes == null ? Collections.emptyMap() : new HashMap<>(attributes);
    }

    public String getName() {
        return mName;
    }

    public String getValue() {
        return mValue;
    }

    public Map<String, String> getAttributes() {
        return Collections.unmodifiableMap(mAttributes);
    }

    @Override
    public String toString() {
        return mName + ":" + mValue + (mAttributes.isEmpty() ? "" : " " + mAttributes);
    }
}
