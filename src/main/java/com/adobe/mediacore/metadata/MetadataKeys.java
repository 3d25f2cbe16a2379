/*
 * Each constant carries the string under which its metadata is stored, fixed at construction and
 * read back through getValue.
 */
package com.adobe.mediacore.metadata;

/**
 * Keys of a resource's metadata that select how its ads and time ranges are resolved.
 */
public enum MetadataKeys {
    AUDITUDE_METADATA_KEY("auditude_metadata"),
    JSON_METADATA_KEY("json_metadata"),
    TIME_RANGES_METADATA_KEY("time_ranges_metadata");

    private final String value;

    MetadataKeys(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
