package tv.belsario.environment.net.manager;

import androidx.annotation.NonNull;

import tv.belsario.environment.net.info.NetworkInfo;

/**
 * @brief This interface provides APIs to get network-related information for the given app and device.
 */
public interface INetworkManager {

    /**
     * Represents a listener for changes in network info
     */
    interface NetworkChangeCallback {
        /**
         * Called from whichever thread applies the update, often a background thread, not
         * necessarily the main thread.
         */
        void onNetworkInfoChange(NetworkInfo networkInfo);
    }

    /**
     * Returns the current network info
     *
     * @return Current network info
     */
    @NonNull
    NetworkInfo getNetworkInfo();

    /**
     * Register a NetworkChangeCallback
     *
     * @param callback Listener that will be notified when network info changes.
     */
    void addNetworkChangeCallback(@NonNull NetworkChangeCallback callback);

    /**
     * Returns the current default network id, based on best-available information
     *
     * @return Default network id
     */
    @NonNull
    String getDefaultNetworkId();

    /**
     * Returns the number of times wifi has been turned on while Belsario is running
     *
     * @return Number of times wifi has been turned on while Belsario is running
     */
    int getWifiOnCount();

    /**
     * Is currently connected to a cellular network
     *
     * @return true if connected to a cellular network, false if not
     */
    boolean isConnectedToCellularNetwork();

    /**
     * Is currently  connected to a local network
     *
     * @return true if connected to a local network, false if not
     */
    boolean isConnectedToLocalNetwork();

    /**
     * Unregister a NetworkChangeCallback
     *
     * @param callback Listener that needs to be unregistered.
     */
    void removeNetworkChangeCallback(@NonNull NetworkChangeCallback callback);
}
