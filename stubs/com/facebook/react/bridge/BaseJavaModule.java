// Stand-in for React Native's com.facebook.react.bridge.BaseJavaModule: a native module whose @ReactMethod methods
// JavaScript calls.
package com.facebook.react.bridge;

public abstract class BaseJavaModule implements NativeModule {
    @Override
    public void initialize() {
    }
}
