// Stand-in for React Native's com.facebook.react.ReactApplication: an Application that holds the app's React host.
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
