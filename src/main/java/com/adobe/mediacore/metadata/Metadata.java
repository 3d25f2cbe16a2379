/*
 * Keeps every entry in one map of Object values and lets each typed getter filter by class. So a
 * missing key and a key holding another type both read as null.
 */
package com.adobe.mediacore.metadata;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Named values: strings, raw bytes (as in the ID3 frames of timed metadata) and nested Metadata.
 * A key holds one value; setting it again replaces the value.
 */
public class Metadata {
    /**
     * LinkedHashMap keeps keys in first-insertion order for keySet and toString; replacing a value
     * leaves its key in its original place.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void setValue(String key, String value) {
        values.put(key, value);
    }

    /**
     * The string under the key, or null when the key holds no string.
     */
    public String getValue(String key) {
        Object value = values.get(key);
        // Example: a key holding a byte[] gives null here, even though containsKey returns true
        // for it.
        return value instanceof String ? (String) value : null;
    }

    public byte[] getByteArray(String key) {
        Object value = values.get(key);
        return value instanceof byte[] ? (byte[]) value : null;
    }

    public Metadata getMetadata(String key) {
        Object value = values.get(key);
        return value instanceof Metadata ? (Metadata) value : null;
    }

    /**
     * Protected, so only subclasses and this package can store bytes or nested Metadata; the
     * public setter takes strings only.
     */
    protected void setObject(String key, Object value) {
        values.put(key, value);
    }

    public boolean containsKey(String key) {
        return values.containsKey(key);
    }

    /**
     * The returned set is the map's live view, so removing a key from it removes the entry itself.
     */
    public Set<String> keySet() {
        return values.keySet();
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
