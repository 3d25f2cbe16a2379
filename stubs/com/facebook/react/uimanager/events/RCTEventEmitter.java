// Stand-in for React Native's com.facebook.react.uimanager.events.RCTEventEmitter: the JavaScript module that
// delivers a view's events to its component.
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.WritableMap;

/**
 * Lacks React Native's receiveTouches method.
 */
public interface RCTEventEmitter extends JavaScriptModule {
    void receiveEvent(int targetTag, String eventName, WritableMap event);
}
