package tv.belsario.environment.net.handler.implementations;

import tv.belsario.environment.net.handler.INetworkHandler;
import tv.belsario.environment.net.handler.base.BaseNetworkHandler;
import tv.belsario.environment.net.handler.implementations.reachability.LocalReachability;
import tv.belsario.environment.net.handler.implementations.reachability.LocalReachabilityIpProvider;
import tv.belsario.environment.net.info.InternalNetworkInfo;
import tv.belsario.environment.net.info.NetworkInfo;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.BelsarioError;

/*
    Handler does false positive validation of Wifi network change.

    Validation use case 1
        - Steps are only performed if current and updated connections are WIFI/CONNECTED and the updated ssid is TMP_UUID
        - Steps are only performed if IP didn't change
        - If above condition is satisfied the local reachability check is invoked
*/
public class WifiChangeFalsePositiveHandler extends BaseNetworkHandler {
    /**
     * Created afresh on each validation run, so only the most recent check is held here.
     */
    private LocalReachability localReachability;
    /**
     * Optional; while null, every validation is skipped and the change is passed on unaltered.
     */
    private LocalReachabilityIpProvider localReachabilityIpProvider;

    @Override
    public void doWork(InternalNetworkInfo networkInfo, INetworkHandler.Callback callback) {
        // Current is the state before this transaction; updated is what WifiUpdateHandler filled
        // in, so that handler must run before this one.
        NetworkInfo currentInfo = networkInfo.getCurrentNetworkInfo();
        NetworkInfo updatedInfo = networkInfo.getUpdatedNetworkInfo();

        //Validation Steps 1 a, current connection should be WIFI Connected
        boolean isCurrentlyConnectedToWIFI =
                currentInfo.getConnectionType() == NetworkInfo.WIFI &&
                        currentInfo.getConnectionState() == NetworkInfo.CONNECTED;

        //Validation Steps 1 b, new connection should be WIFI Connected
        boolean newConnectionIsOnWIFIAndConnected =
                updatedInfo.getConnectionType() == NetworkInfo.WIFI &&
                        updatedInfo.getConnectionState() == NetworkInfo.CONNECTED;

        //Validation Steps 1 c, new updated connection SSID should be TMP_UUID
        boolean newConnectionIsTMP_UUID =
                updatedInfo.getSsid().startsWith("TMP") &&
                        updatedInfo.getSsid().startsWith("TMP");

        // With a changed IP the change is real whatever the SSID says, so no reachability check is
        // needed.
        boolean ipHasChanged = networkInfo.isIpChanged();

        //Validation should not be performed if IP is different
        if (isCurrentlyConnectedToWIFI && newConnectionIsOnWIFIAndConnected
                && newConnectionIsTMP_UUID && !ipHasChanged) {
            // Only reached when both sides are WiFi/CONNECTED, the new SSID is a generated
            // "TMP-<uuid>" placeholder and the IP is the same.
            doFalsePositiveValidation(networkInfo, callback);
        } else {
            log("Skipping WiFi change validation");
            // Completion is always reported as success; only the wifi-changed flag differs between
            // outcomes.
            callback.onCompletion(true, networkInfo);
        }
    }

    void doFalsePositiveValidation(final InternalNetworkInfo networkInfo,
                                   final INetworkHandler.Callback callback) {
        if (localReachabilityIpProvider == null) {
            log("Skipping WiFi change validation because localReachabilityIPProvider is not set!");
            callback.onCompletion(true, networkInfo);
            return;
        }

        // A new LocalReachability is built per run, using the current provider.
        localReachability = new LocalReachability(localReachabilityIpProvider);

        localReachability.localReachabilityChange(new ICommandCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                //Means Reachability was a false positive
                log("Wifi change false positive detected");
                // Clearing the flag is the only effect of a false positive; the network info is
                // otherwise passed on unchanged.
                networkInfo.setWifiChanged(false);
                callback.onCompletion(true, networkInfo);
            }

            @Override
            public void onFailure(BelsarioError error) {
                //Means network change appears to be a TRUE positive
                log("Wifi change seems to true positive");
                // The wifi-changed flag set earlier is left as it is.
                callback.onCompletion(true, networkInfo);
            }
        });
    }

    public void setLocalReachabilityIPProvider(LocalReachabilityIpProvider localReachabilityIPProvider) {
        this.localReachabilityIpProvider = localReachabilityIPProvider;
    }
}
