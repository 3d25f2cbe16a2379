/*
 * Decides whether connection type or state changed between the current and new network info, sets
 * the connectivity-changed flag and writes the resulting type and state into the updated info,
 * then always continues the chain.
 */
package tv.belsario.environment.net.handler.implementations;

import tv.belsario.environment.net.handler.base.BaseNetworkHandler;
import tv.belsario.environment.net.info.InternalNetworkInfo;
import tv.belsario.environment.net.info.NetworkInfo;

/**
 * Detect state of connectivity, handler should be called only in case when networkInfo.networkType and
 * networkInfo.connectionState are supported
 */
public class ConnectivityUpdateHandler extends BaseNetworkHandler {

    @Override
    public void doWork(InternalNetworkInfo internalNetworkInfo, Callback callback) {
        int currentType = internalNetworkInfo.getCurrentNetworkInfo().getConnectionType();
        int currentState = internalNetworkInfo.getCurrentNetworkInfo().getConnectionState();

        int newType = internalNetworkInfo.getNewNetworkInfo().getConnectionType();
        int newState = internalNetworkInfo.getNewNetworkInfo().getConnectionState();

        // A move from type 2 in state 2 to type 1 counts as no change whatever the new state, so
        // the updated info keeps 2/2.
        boolean wifiConnecting = currentType == 2 &&
                currentState == 2 &&
                newType == 1;
        boolean typeOrStateChanged = currentType != newType || currentState != newState;

        // Example: current 1/2 and new 1/3 is a change and updated becomes 1/3; current 1/2 and
        // new 1/2 is no change and updated stays 1/2.
        if (!wifiConnecting && typeOrStateChanged) {
            log("Connectivity type/state changed %s/%s -> %s/%s",
                    internalNetworkInfo.getCurrentNetworkInfo().getConnectionTypeString(),
                    internalNetworkInfo.getCurrentNetworkInfo().getConnectionStateString(),
                    NetworkInfo.toConnectionTypeString(newType),
                    NetworkInfo.toConnectionStateString(newState));
            internalNetworkInfo.setConnectivityChanged(true);

            internalNetworkInfo.getUpdatedNetworkInfo().setConnectionType(newType);
            internalNetworkInfo.getUpdatedNetworkInfo().setConnectionState(newState);
        } else {
            log("Connectivity type/state did not change");
            internalNetworkInfo.setConnectivityChanged(false);

            internalNetworkInfo.getUpdatedNetworkInfo().setConnectionType(currentType);
            internalNetworkInfo.getUpdatedNetworkInfo().setConnectionState(currentState);
        }
        // Passing true lets the next handler read the updated type and state.
        callback.onCompletion(true, internalNetworkInfo);
    }
}
