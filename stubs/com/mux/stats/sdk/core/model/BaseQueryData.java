// Stand-in for the Mux Data SDK's metadata (see muxstats/MuxStats.java): the values of one kind of data by name.
package com.mux.stats.sdk.core.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class BaseQueryData {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public Object get(String key) { return values.get(key); }

    public void put(String key, Object value) {
        if (value == null) values.remove(key); else values.put(key, value);
    }

    public Map<String, Object> getValues() { return values; }

    @Override
    public String toString() { return values.toString(); }
}
