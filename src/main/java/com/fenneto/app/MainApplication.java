/*
 * Application start installs the app's navigator and then builds the React host through
 * startReactNative, which other code may also call with its own Application. The host is a static
 * created lazily, once per process, under the class lock. getReactNativeHost returns that shared
 * object.
 */
package com.fenneto.app;

import android.app.Application;

import com.appboy.ui.AppboyNavigator;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.pelmera.prism.PrismPackage;
import com.valdano.nexus.react.NexusPackage;
import com.valdano.nexus.react.NexusReact;
import com.valdano.nexus.react.ReactActivityLifecycleCallbacks;
import com.valdano.origin.auth_block.RNOriginAuthBlockPackage;
import com.valdano.origin.belsario_block.RNOriginBelsarioBlockPackage;
import com.valdano.origin.comscore_block.RNOriginComscoreBlockPackage;
import com.valdano.origin.conviva_block.RNOriginConvivaBlockPackage;
import com.valdano.origin.video_block.RNOriginVideoBlockPackage;

import java.util.Arrays;
import java.util.List;

/**
 * The React Native host app: its React host lists the app's packages, and Nexus runs on it.
 */
public class MainApplication extends Application implements ReactApplication {

    /**
     * One host per process: Nexus's message bus binds to the first host it is given.
     */
    private static CodepushReactNativeHost reactNativeHost;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before startReactNative, so the navigator is set before the React side starts.
        AppboyNavigator.setAppboyNavigator(new CustomAppboyNavigator());
        startReactNative(this);
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        // Null if startReactNative has not yet run.
        return reactNativeHost;
    }

    /**
     * Makes the process's React host on the first call; each call initializes Nexus on it for the given application
     * and lets React Native follow that application's activities.
     */
    public static synchronized ReactNativeHost startReactNative(Application application) {
        // The check and the assignment both run under the class lock, so concurrent first calls
        // still make only one host.
        if (reactNativeHost == null) {
            reactNativeHost = new CodepushReactNativeHost(application) {
                @Override
                protected List<ReactPackage> getPackages() {
                    // The list returned here is the full set of packages this host offers;
                    // AppPackage adds the app's own modules.
                    return Arrays.asList(
                            new NexusPackage(),
                            new PrismPackage(),
                            new RNOriginAuthBlockPackage(),
                            new RNOriginBelsarioBlockPackage(),
                            new RNOriginConvivaBlockPackage(),
                            new RNOriginComscoreBlockPackage(),
                            new RNOriginVideoBlockPackage(),
                            new AppPackage());
                }
            };
        }
        NexusReact.initializeNexus(application, reactNativeHost);
        // Each call adds one more callback, so two calls for one application register two.
        application.registerActivityLifecycleCallbacks(new ReactActivityLifecycleCallbacks(reactNativeHost));
        return reactNativeHost;
    }
}
