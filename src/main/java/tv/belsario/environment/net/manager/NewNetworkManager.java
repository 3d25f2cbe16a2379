/*
 * Follows connectivity through ConnectivityManager network callbacks. The constructor registers
 * one callback for the default network and two filtered by wifi and cellular transport, then reads
 * the active network once. Only the default callback's onAvailable and the transport callbacks'
 * onLost produce updates; the other callback methods only log. Each update is built on a
 * background task, either from the network's capabilities or from the lost transport, and passed
 * to the inherited onNetworkInfoChange.
 */
package tv.belsario.environment.net.manager;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import androidx.annotation.NonNull;

import tv.belsario.environment.EnvironmentOptions;
import tv.belsario.environment.net.info.NetworkInfo;
import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.Logger;

class NewNetworkManager extends NetworkManager {

    private final ConnectivityManager connectivityManager;

    // CONSTRUCTOR
    NewNetworkManager(@NonNull Application application,
                      @NonNull EnvironmentOptions environmentOptions) {
        super(application, environmentOptions);

        // When the service is null nothing is registered and no update is produced, so the base
        // class keeps its initial empty snapshot.
        connectivityManager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // Registered before the initial read, so a change in between is still delivered; both
            // paths feed the same base update, which applies only flagged changes.
            connectivityManager.registerDefaultNetworkCallback(new DefaultNetworkCallback());
            // Both transport callbacks share one class; the transport constant given here is what
            // onLost later reports as the connection type.
            connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build(), new NetworkCallback(NetworkCapabilities.TRANSPORT_WIFI));
            connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR).build(), new NetworkCallback(NetworkCapabilities.TRANSPORT_CELLULAR));

            // for initial network...
            Network network = connectivityManager.getActiveNetwork();
            if (null != network) {
                // With no active network, only the callbacks supply the first state.
                handleActiveNetwork(network);
            }
        }
    }

    private class DefaultNetworkCallback extends ConnectivityManager.NetworkCallback {
        @Override
        public void onAvailable(@NonNull Network network) {
            super.onAvailable(network);
            Logger.v(LOG_TAG, "DefaultNetworkCallback: onAvailable " + network);

            // This is the only place a newly available network produces an update; loss of the
            // default network is not reported here but by the per-transport onLost.
            handleOnAvailableCallback(network);
        }

        @Override
        public void onBlockedStatusChanged(@NonNull Network network, boolean blocked) {
            // Blocked status, capability and link-property changes are only logged, so new IP or
            // wifi details on the same network do not reach the base class through this callback.
            Logger.v(LOG_TAG, "DefaultNetworkCallback: onBlockedStatusChanged " + network + "blocked" + blocked);
        }

        @Override
        public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
            Logger.v(LOG_TAG, "DefaultNetworkCallback: onCapabilitiesChanged " + network + "networkCapabilities" + networkCapabilities);
        }

        @Override
        public void onLinkPropertiesChanged(@NonNull Network network, @NonNull LinkProperties linkProperties) {
            Logger.v(LOG_TAG, "DefaultNetworkCallback: onLinkPropertiesChanged " + network + "linkProperties" + linkProperties);
        }

        @Override
        public void onLosing(@NonNull Network network, int maxMsToLive) {
            Logger.v(LOG_TAG, "DefaultNetworkCallback: onLinkPropertiesChanged " + network + "maxMsToLive" + maxMsToLive);
        }

        @Override
        public void onLost(@NonNull Network network) {
            super.onLost(network);

            Logger.v(LOG_TAG, "DefaultNetworkCallback: onLost " + network);
        }

        @Override
        public void onUnavailable() {
            Logger.v(LOG_TAG, "DefaultNetworkCallback: onUnavailable");
        }
    };

    private class NetworkCallback extends ConnectivityManager.NetworkCallback {
        private final int transport;
        NetworkCallback(int transport) {
            this.transport = transport;
        }

        @Override
        public void onAvailable(@NonNull Network network) {
            super.onAvailable(network);
            Logger.v(LOG_TAG, "NetworkCallback: onAvailable(" + transport + ")" + network);
        }

        @Override
        public void onBlockedStatusChanged(@NonNull Network network, boolean blocked) {
            Logger.v(LOG_TAG, "NetworkCallback: onBlockedStatusChanged(" + transport + ")" + network + "blocked" + blocked);
        }

        @Override
        public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
            Logger.v(LOG_TAG, "NetworkCallback: onCapabilitiesChanged(" + transport + ")"  + network + "networkCapabilities" + networkCapabilities);
        }

        @Override
        public void onLinkPropertiesChanged(@NonNull Network network, @NonNull LinkProperties linkProperties) {
            Logger.v(LOG_TAG, "NetworkCallback: onLinkPropertiesChanged(" + transport + ")" + network + "linkProperties" + linkProperties);
        }

        @Override
        public void onLosing(@NonNull Network network, int maxMsToLive) {
            Logger.v(LOG_TAG, "NetworkCallback: onLosing(" + transport + ")" + network + "maxMsToLive" + maxMsToLive);
        }

        @Override
        public void onLost(@NonNull Network network) {
            super.onLost(network);

            Logger.v(LOG_TAG, "NetworkCallback: onLost(" + transport + ")" + network);

            // Loss is reported per transport, so losing wifi while cellular stays up still sends a
            // disconnected update whose type comes from the wifi transport.
            handleOnLostCallback(network, transport);
        }
    };

    // PRIVATE
    private void handleActiveNetwork(@NonNull Network network) {
        AsyncManager.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Capabilities are queried when the task runs, not when it was scheduled, so they
                // reflect the network's state at that later moment.
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                NetworkInfo networkInfo = createNetworkInfo(networkCapabilities);
                Logger.i(LOG_TAG, "Created networkInfo (from activeNetwork): " + networkInfo);
                onNetworkInfoChange(networkInfo);
            }
        });
    }

    private void handleOnAvailableCallback(@NonNull Network network) {
        AsyncManager.runInBackground(new Runnable() {
            @Override
            public void run() {
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                NetworkInfo networkInfo = createNetworkInfo(networkCapabilities);
                // connected
                networkInfo.setConnectionState(2);
                // The connected state overrides whatever toConnectionState derived from the
                // capabilities.
                Logger.i(LOG_TAG, "Created networkInfo (from onAvailableCallback): " + networkInfo);
                onNetworkInfoChange(networkInfo);
            }
        });
    }

    private void handleOnLostCallback(Network network, int transport) {
        AsyncManager.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Built without querying capabilities; only type and state are set, and the other
                // fields keep constructor defaults.
                NetworkInfo networkInfo = new NetworkInfo();
                networkInfo.setConnectionType(NetworkInfo.toConnectionType(transport));
                // disconnected
                networkInfo.setConnectionState(0);
                Logger.i(LOG_TAG, "Created networkInfo (from onLostCallback): " + networkInfo);
                onNetworkInfoChange(networkInfo);
            }
        });
    }

    @NonNull
    private NetworkInfo createNetworkInfo(@NonNull NetworkCapabilities networkCapabilities) {
        // Only type and state are filled, so whether SSID, BSSID and IP groups are merged depends
        // on the change flags that InternalNetworkInfo and the handler chain produce.
        NetworkInfo networkInfo = new NetworkInfo();
        networkInfo.setConnectionType(NetworkInfo.toConnectionType(networkCapabilities));
        networkInfo.setConnectionState(NetworkInfo.toConnectionState(networkCapabilities));

        return networkInfo;
    }

}
