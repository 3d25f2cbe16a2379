/*
 * Carries the state of one network-change transaction as it passes from handler to handler. It
 * pairs a current snapshot, the incoming new info and an updated info that handlers fill in, plus
 * three change flags. For example, WifiUpdateHandler reads the new info, writes SSID and BSSID
 * into the updated info and sets the Wi-Fi flag, which WifiChangeFalsePositiveHandler may later
 * clear.
 */
package tv.belsario.environment.net.info;

import tv.belsario.environment.net.manager.INetworkManager;

public class InternalNetworkInfo {

    private final int transactionId;
    private NetworkInfo currentNetworkInfo;
    private final NetworkInfo newNetworkInfo;
    private final NetworkInfo updatedNetworkInfo;

    /**
     * All three flags start false until a handler sets them.
     */
    private boolean isConnectivityChanged;
    private boolean isWifiChanged;
    private boolean isIpChanged;

    private final INetworkManager networkManager;

    public InternalNetworkInfo(int transactionId,
                               NetworkInfo currentNetworkInfo,
                               NetworkInfo newNetworkInfo,
                               INetworkManager networkManager) {
        this.transactionId = transactionId;
        this.currentNetworkInfo = currentNetworkInfo;
        this.newNetworkInfo = newNetworkInfo;
        // Always a fresh default NetworkInfo (NONE, DISCONNECTED, empty strings), so handlers fill
        // it in from scratch.
        this.updatedNetworkInfo = new NetworkInfo();
        this.networkManager = networkManager;
    }

    public void refreshCurrentNetworkInfo() {
        // Replaces the snapshot with a copy of what the manager reports now, so later edits to the
        // manager's object do not show up here. This is the only NetworkInfo field that can be
        // swapped after construction.
        currentNetworkInfo = new NetworkInfo(networkManager.getNetworkInfo());
    }

    public NetworkInfo getCurrentNetworkInfo() {
        return this.currentNetworkInfo;
    }

    public NetworkInfo getNewNetworkInfo() {
        return this.newNetworkInfo;
    }

    public int getTransactionId() {
        return transactionId;
    }

    public NetworkInfo getUpdatedNetworkInfo() {
        return updatedNetworkInfo;
    }

    public boolean isConnectivityChanged() {
        return isConnectivityChanged;
    }

    public boolean isIpChanged() {
        return isIpChanged;
    }

    public boolean isWifiChanged() {
        return isWifiChanged;
    }

    public void setConnectivityChanged(boolean connectivityChanged) {
        isConnectivityChanged = connectivityChanged;
    }

    public void setIpChanged(boolean ipChanged) {
        isIpChanged = ipChanged;
    }

    public void setWifiChanged(boolean wifiChanged) {
        isWifiChanged = wifiChanged;
    }
}
