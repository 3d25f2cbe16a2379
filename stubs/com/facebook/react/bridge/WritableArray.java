// Stand-in for React Native's com.facebook.react.bridge.WritableArray: a JavaScript array that native code builds.
package com.facebook.react.bridge;

public interface WritableArray extends ReadableArray {
    void pushDouble(double value);

    void pushInt(int value);

    void pushString(String value);

    void pushMap(ReadableMap map);
}
