/*
 * Compares the stored internal IP address with the IPv4 address NetworkUtils reports now, sets the
 * IP-changed flag and writes the chosen address into the updated info, then always continues the
 * chain.
 */
package tv.belsario.environment.net.handler.implementations;

import tv.belsario.environment.net.handler.base.BaseNetworkHandler;
import tv.belsario.environment.net.info.InternalNetworkInfo;
import tv.belsario.utils.NetworkUtils;

public class IPUpdateHandler extends BaseNetworkHandler {

    private final NetworkUtils networkUtils;

    public IPUpdateHandler() {
        networkUtils = new NetworkUtils();
    }

    /**
     * Accepts a given NetworkUtils, letting callers supply the address source.
     */
    public IPUpdateHandler(NetworkUtils networkUtils) {
        this.networkUtils = networkUtils;
    }

    @Override
    public void doWork(final InternalNetworkInfo internalNetworkInfo, final Callback callback) {
        // Dereferenced by equals below, so the current info must hold a non-null address; a null
        // new address counts as a change.
        String currentIPAddress = internalNetworkInfo.getCurrentNetworkInfo().getInternalIpAddress();
        String newIPAddress = networkUtils.getIPV4Address();

        // if the previous connection of type 2 was in state 2 and the new type is 1,
        // or if both the previous and the new type are 1,
        // then always keep the current ip address for this level
        int currentType = internalNetworkInfo.getCurrentNetworkInfo().getConnectionType();
        int currentState = internalNetworkInfo.getCurrentNetworkInfo().getConnectionState();
        int newType = internalNetworkInfo.getNewNetworkInfo().getConnectionType();
        internalNetworkInfo.getNewNetworkInfo().getConnectionState();
        boolean wifiConnecting = currentType == 2 &&
                currentState == 2 &&
                newType == 1;
        // Type 1 to type 1 never reports an IP change, even when the address differs.
        boolean wifiToWifi = currentType == 1 && newType == 1;

        boolean ipDidChange = !currentIPAddress.equals(newIPAddress);

        // Example: current type 2 in state 1, new type 2 and a different address report a change
        // and store the new address; any suppressed case keeps the current one.
        if (!wifiConnecting && !wifiToWifi && ipDidChange) {
            log("Internal IP changed from %s > to %s", currentIPAddress, newIPAddress);
            internalNetworkInfo.setIpChanged(true);

            internalNetworkInfo.getUpdatedNetworkInfo().setInternalIpAddress(newIPAddress);
        } else {
            log("Internal IP did NOT change %s = %s", currentIPAddress, newIPAddress);
            internalNetworkInfo.setIpChanged(false);

            internalNetworkInfo.getUpdatedNetworkInfo().setInternalIpAddress(currentIPAddress);
        }
        callback.onCompletion(true, internalNetworkInfo);
    }
}
