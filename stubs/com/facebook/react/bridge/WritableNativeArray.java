// Stand-in for React Native's com.facebook.react.bridge.WritableNativeArray, held in an ArrayList instead of React
// Native's native (C++) storage.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

public class WritableNativeArray implements WritableArray {
    final List<Object> values = new ArrayList<>();

    @Override
    public int size() {
        return values.size();
    }

    @Override
    public ReadableMap getMap(int index) {
        return (ReadableMap) values.get(index);
    }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> list = new ArrayList<>();
        for (Object value : values) list.add(Arguments.toPlain(value));
        return list;
    }

    @Override
    public void pushDouble(double value) {
        values.add(value);
    }

    @Override
    public void pushInt(int value) {
        values.add(value);
    }

    @Override
    public void pushString(String value) {
        values.add(value);
    }

    @Override
    public void pushMap(ReadableMap map) {
        // The map is kept by reference, so later puts into it show in the array, unlike React
        // Native, which copies and consumes the pushed native map.
        values.add(map);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
