/*
 * Nests one Metadata inside another: setNode stores the child through the inherited setObject
 * under the given key.
 */
package com.adobe.mediacore.metadata;

/**
 * Metadata that also holds other Metadata under a key, such as the ad settings of a resource.
 */
public class MetadataNode extends Metadata {
    public void setNode(String key, Metadata node) {
        setObject(key, node);
    }
}
