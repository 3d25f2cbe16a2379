/*
 * Exposes ComscoreController to React Native. Each time the host asks for native modules it gets a
 * one-element list holding a new controller bound to the given context. The view manager list is
 * always empty, so the package adds no UI components.
 */
package com.valdano.origin.comscore_block;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Registers ComscoreController as this package's only native module; it provides no views.
 */
public class RNOriginComscoreBlockPackage implements ReactPackage {
    @Override
    @Nonnull
    public List<NativeModule> createNativeModules(@Nonnull ReactApplicationContext reactContext) {
        return Collections.<NativeModule>singletonList(new ComscoreController(reactContext));
    }

    @Override
    @Nonnull
    public List<ViewManager> createViewManagers(@Nonnull ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
