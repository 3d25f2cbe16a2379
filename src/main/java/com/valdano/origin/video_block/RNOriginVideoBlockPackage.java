/*
 * Hands React Native the one view manager of the block, and no native modules. Each call to
 * createViewManagers makes a new OriginVideoViewManager, which React Native registers under the
 * name its getName returns.
 */
package com.valdano.origin.video_block;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Registers the OriginVideoView's view manager; it provides no native modules.
 */
public class RNOriginVideoBlockPackage implements ReactPackage {
    @Override
    @Nonnull
    public List<NativeModule> createNativeModules(@Nonnull ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    @Nonnull
    public List<ViewManager> createViewManagers(@Nonnull ReactApplicationContext reactContext) {
        return Collections.<ViewManager>singletonList(new OriginVideoViewManager());
    }
}
