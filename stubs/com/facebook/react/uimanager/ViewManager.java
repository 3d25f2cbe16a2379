// Stand-in for React Native's com.facebook.react.uimanager.ViewManager: makes the native view of a JavaScript
// component (getName) and takes its props through @ReactProp setters.
package com.facebook.react.uimanager;

import android.view.View;

public abstract class ViewManager<T extends View, C extends ReactShadowNode> {
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public T createView(ThemedReactContext reactContext) {
        return createViewInstance(reactContext);
    }
}
