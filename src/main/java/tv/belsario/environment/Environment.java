package tv.belsario.environment;

import android.app.Application;

import tv.belsario.environment.net.info.NetworkInfo;
import tv.belsario.environment.net.manager.DefaultNetworkManager;
import tv.belsario.environment.net.manager.INetworkManager;
import tv.belsario.environment.net.manager.NetworkManagerFactory;

/**
 * Environment class provides interface to network information
 */
public final class Environment {

    /**
     * Static state shared process-wide; it stays null until init is called.
     */
    private static Application context;
    /**
     * Defaults to DefaultNetworkManager so calls before init still have a manager.
     */
    private static INetworkManager networkManager = new DefaultNetworkManager();

    /**
     * initialize Environment
     */
    public static void init(Application context) {
        // Uses default options, so the handler chain is {0, 1, 2, 3, 4, 5, 6}.
        init(context, new EnvironmentOptions.Builder().build());
    }

    /**
     * initialize Environment
     */
    public static void init(Application context, EnvironmentOptions options) {
        Environment.context = context;
        // Replaces the manager; callbacks added to the previous manager are not carried over.
        Environment.networkManager = NetworkManagerFactory.create(context, options);
    }

    /**
     * Get Network Info
     */
    public static NetworkInfo getNetworkInfo() {
        return networkManager.getNetworkInfo();
    }

    /**
     * Check if device is in a local network
     */
    public static boolean isConnectedToLocalNetwork() {
        return networkManager.isConnectedToLocalNetwork();
    }

    /**
     * Check if device is connected to cellular network
     */
    public static boolean isConnectedToCellularNetwork() {
        return networkManager.isConnectedToCellularNetwork();
    }

    /**
     * Add network change callback
     */
    public static void addNetworkChangeCallback(INetworkManager.NetworkChangeCallback callback) {
        // Registers on the current manager, so call after init or a later init will drop it.
        networkManager.addNetworkChangeCallback(callback);
    }

    /**
     * Remove network change callback
     */
    public static void removeNetworkChangeCallback(INetworkManager.NetworkChangeCallback callback) {
        networkManager.removeNetworkChangeCallback(callback);
    }

    /**
     * Get the application context passed to init
     */
    public static Application getApplicationContext() {
        // Null until init has run.
        return Environment.context;
    }

    /**
     * Get the current network manager
     */
    public static INetworkManager getNetworkManager() {
        return Environment.networkManager;
    }

    /**
     * Package level access
     */
    static void inject(INetworkManager injectedNetworkManager) {
        // Swaps the manager without touching context; callbacks on the old manager are not moved.
        Environment.networkManager = injectedNetworkManager;
    }
}
