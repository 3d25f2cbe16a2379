/*
 * Answers every network-manager query with fixed values (an empty NetworkInfo, the network id
 * "UNKNOWN", a wifi count of zero and no connectivity) and ignores callback registration, so a
 * listener passed to it is never notified.
 */
package tv.belsario.environment.net.manager;

import tv.belsario.environment.net.info.NetworkInfo;

public class DefaultNetworkManager implements INetworkManager {
    /**
     * Every call builds a new NetworkInfo, so two callers never hold the same instance.
     */
    @Override
    public NetworkInfo getNetworkInfo() {
        // create default network info
        return new NetworkInfo();
    }

    @Override
    public void addNetworkChangeCallback(NetworkChangeCallback networkChangeCallback) {
        // no-op
    }

    @Override
    public String getDefaultNetworkId() {
        return "UNKNOWN";
    }

    @Override
    public int getWifiOnCount() {
        return 0;
    }

    @Override
    public boolean isConnectedToCellularNetwork() {
        return false;
    }

    @Override
    public boolean isConnectedToLocalNetwork() {
        return false;
    }

    @Override
    public void removeNetworkChangeCallback(NetworkChangeCallback networkChangeCallback) {
        // no-op
    }
}
