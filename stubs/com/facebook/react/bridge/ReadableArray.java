// Stand-in for React Native's com.facebook.react.bridge.ReadableArray: a JavaScript array passed to native code.
package com.facebook.react.bridge;

import java.util.ArrayList;

public interface ReadableArray {
    int size();

    ReadableMap getMap(int index);

    ArrayList<Object> toArrayList();
}
