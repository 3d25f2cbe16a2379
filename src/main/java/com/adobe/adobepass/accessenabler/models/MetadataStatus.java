/*
 * Carries the outcome of one metadata request in two untyped slots; a reader uses the slot that
 * matches the kind of request it made.
 */
package com.adobe.adobepass.accessenabler.models;

/**
 * The answer to a MetadataKey: a simple value (a time to live or the device id) or, for user
 * metadata, the value of the named field. Null when it is not available.
 */
public class MetadataStatus {
    /**
     * Typed as Object, so callers cast it according to the MetadataKey constant they asked for.
     */
    private final Object simpleResult;
    private final Object userMetadataResult;

    public MetadataStatus(Object simpleResult, Object userMetadataResult) {
        this.simpleResult = simpleResult;
        this.userMetadataResult = userMetadataResult;
    }

    public Object getSimpleResult() {
        return simpleResult;
    }

    public Object getUserMetadataResult() {
        return userMetadataResult;
    }
}
