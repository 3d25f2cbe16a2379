// Stand-in for React Native's com.facebook.react.bridge.Arguments: builds the maps and arrays that cross the bridge,
// and (for the stand-in's CatalystInstance) turns JavaScript values into a native method's parameter types and back.
package com.facebook.react.bridge;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

public class Arguments {
    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    public static WritableMap fromBundle(Bundle bundle) {
        WritableNativeMap map = new WritableNativeMap();
        // Array values (for example int[] or String[]) are stored unconverted, unlike React
        // Native's fromBundle, which turns them into WritableArray.
        for (String key : bundle.keySet()) map.values.put(key, fromJava(bundle.get(key)));
        return map;
    }

    public static WritableNativeMap makeNativeMap(Map<?, ?> values) {
        WritableNativeMap map = new WritableNativeMap();
        for (Map.Entry<?, ?> entry : values.entrySet()) map.values.put(String.valueOf(entry.getKey()), fromJava(entry.getValue()));
        return map;
    }

    public static WritableNativeArray makeNativeArray(List<?> values) {
        WritableNativeArray array = new WritableNativeArray();
        for (Object value : values) array.values.add(fromJava(value));
        return array;
    }

    private static Object fromJava(Object value) {
        if (value instanceof Map) return makeNativeMap((Map<?, ?>) value);
        if (value instanceof List) return makeNativeArray((List<?>) value);
        if (value instanceof Bundle) return fromBundle((Bundle) value);
        return value;
    }

    /** Nested maps and arrays as HashMap and ArrayList, as toHashMap and toArrayList give them. */
    static Object toPlain(Object value) {
        if (value instanceof ReadableMap) return ((ReadableMap) value).toHashMap();
        if (value instanceof ReadableArray) return ((ReadableArray) value).toArrayList();
        return value;
    }

    static Object toJava(Object value, Class<?> type) {
        if (value instanceof Map && type == ReadableMap.class) return makeNativeMap((Map<?, ?>) value);
        if (value instanceof List && type == ReadableArray.class) return makeNativeArray((List<?>) value);
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == int.class || type == Integer.class) return number.intValue();
            if (type == double.class || type == Double.class) return number.doubleValue();
            if (type == float.class || type == Float.class) return number.floatValue();
        }
        return value;
    }
}
