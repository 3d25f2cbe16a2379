/*
 * Holds the current network snapshot shared by its subclasses and turns their partial updates into
 * merged snapshots and listener notifications. A subclass calls onNetworkInfoChange. That call
 * pairs a NetworkInfo built from the current snapshot with the new info and an increasing
 * transaction id, and runs the pair through the configured handler chain. On completion
 * applyNetworkInfoUpdate merges only the flagged groups (connectivity, IP, wifi) into a new
 * object. When any group changed, it assigns a new session id and notifies a snapshot of the
 * callback set. The instance monitor guards the getter, setter and callback set, and
 * updateNetworkInfoLock serializes whole updates.
 */
package tv.belsario.environment.net.manager;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.ArraySet;

import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import tv.belsario.config.api.ConfigManager;
import tv.belsario.environment.EnvironmentOptions;
import tv.belsario.environment.net.handler.INetworkHandler;
import tv.belsario.environment.net.handler.factory.NetworkHandlerFactory;
import tv.belsario.environment.net.info.InternalNetworkInfo;
import tv.belsario.environment.net.info.NetworkInfo;
import tv.belsario.utils.Logger;

abstract class NetworkManager implements INetworkManager {

    protected final String LOG_TAG;
    /**
     * Makes merge, session id assignment and dispatch finish for one update before the next
     * begins; it is separate from the instance monitor taken by getNetworkInfo and the callback
     * methods.
     */
    private final Object updateNetworkInfoLock = new Object();

    /**
     * Replaced by a new object on each applied update; the only in-place change is the session id
     * set right after replacement.
     */
    private NetworkInfo networkInfo;
    /**
     * Incremented once per onNetworkInfoChange call, so the first update carries 1 and the second
     * carries 2.
     */
    private final AtomicInteger transactionId;
    /**
     * Counts wifi-flagged updates that leave the snapshot on a local network; setWifiOnCount can
     * overwrite it.
     */
    private final AtomicInteger wifiOnCount;

    @NonNull
    private Application application;
    @NonNull
    final Set<INetworkManager.NetworkChangeCallback> networkCallbacks;
    @NonNull
    private INetworkHandler networkHandler;

    // CONSTRUCTORS
    NetworkManager(@NonNull Application application,
                   @NonNull EnvironmentOptions environmentOptions) {
        // Taken from the runtime class, so each subclass logs under its own simple name.
        LOG_TAG = getClass().getSimpleName();

        this.application = application;
        networkCallbacks = new ArraySet<>();
        networkInfo = new NetworkInfo();
        transactionId = new AtomicInteger();
        wifiOnCount = new AtomicInteger();
        // Built once from the options' handler chain; each update passes through it before being
        // applied.
        networkHandler = NetworkHandlerFactory.create(environmentOptions.getNetworkHandlerChain());
    }

    // Public API
    @NonNull
    @Override
    synchronized public NetworkInfo getNetworkInfo() {
        return networkInfo;
    }

    synchronized public void setNetworkInfo(@NonNull NetworkInfo newNetworkInfo) {
        networkInfo = newNetworkInfo;
    }

    @NonNull
    @Override
    public String getDefaultNetworkId() {
        // Read once so every branch below uses the same snapshot, even if an update lands
        // meanwhile.
        NetworkInfo networkInfo = getNetworkInfo();

        String externalIP = "";

        // ConfigManager's address is preferred. Only an exception falls back to the snapshot's
        // external IP; a null or empty result does not.
        try {
            externalIP = ConfigManager.getInstance().getExternalIPV4Address();
        } catch (Exception e) {
            // fallback to old way
            externalIP = networkInfo.getExternalIpAddress();
        }

        String networkId = null;

        // Priority is BSSID alone, then ssid:ip, then ip alone, then UNKNOWN. Example: ssid Home,
        // no BSSID and IP a.b.c.d give "Home:a.b.c.d"; ssid Home with no IP falls through to
        // UNKNOWN.
        if (!TextUtils.isEmpty(networkInfo.getBssid())) {
            // wifi connection with available BSSID
            networkId = networkInfo.getBssid();
        } else if (!TextUtils.isEmpty(networkInfo.getSsid()) && !TextUtils.isEmpty(externalIP)) {
            networkId = String.format("%s:%s", networkInfo.getSsid(), externalIP);
        } else if (!TextUtils.isEmpty(externalIP)) {
            // fallback to just the IP address
            networkId = externalIP;
        }
        else {
            networkId = "UNKNOWN";
        }

        return networkId;
    }

    void setWifiOnCount(int newWifiOnCount) {
        wifiOnCount.set(newWifiOnCount);
    }

    @Override
    public int getWifiOnCount() {
        // Reads the atomic directly without the instance monitor, so it may be read while an
        // update is incrementing it.
        return wifiOnCount.get();
    }

    @Override
    public boolean isConnectedToLocalNetwork() {
        // Reflects the snapshot held at call time, which a concurrent update may replace right
        // after.
        return getNetworkInfo().isConnectedToLocalNetwork();
    }

    @Override
    public boolean isConnectedToCellularNetwork() {
        return getNetworkInfo().isConnectedToCellularNetwork();
    }

    @Override
    public synchronized void addNetworkChangeCallback(@NonNull NetworkChangeCallback networkChangeCallback) {
        Logger.d(LOG_TAG, String.format(Locale.US, "Adding NetworkChangeCallback: %s, count = %d", networkChangeCallback, networkCallbacks.size() + 1));
        networkCallbacks.add(networkChangeCallback);
    }

    @Override
    public synchronized void removeNetworkChangeCallback(@NonNull NetworkChangeCallback networkChangeCallback) {
        Logger.d(LOG_TAG, String.format(Locale.US, "Removing NetworkChangeCallback: %s, count = %d", networkChangeCallback, networkCallbacks.size() - 1));
        networkCallbacks.remove(networkChangeCallback);
    }

    void onNetworkInfoChange(@NonNull NetworkInfo newNetworkInfo) {
        log(newNetworkInfo);
        // The previous state is captured when the update starts, so the handler chain compares
        // against state as of this call even if other updates land before it completes.
        InternalNetworkInfo updatedNetworkInfo = new InternalNetworkInfo(transactionId.incrementAndGet(), new NetworkInfo(getNetworkInfo()), newNetworkInfo, this);
        // With a handler, a non-null result from onCompletion is applied whatever the success
        // flag; a null result drops the update.
        if (null != networkHandler) {
            networkHandler.handle(updatedNetworkInfo, new INetworkHandler.Callback () {
                @Override
                public void onCompletion(boolean success, InternalNetworkInfo internalNetworkInfo) {
                    if (null != internalNetworkInfo) {
                        applyNetworkInfoUpdate(internalNetworkInfo);
                    }
                }
            });
        } else {
            applyNetworkInfoUpdate(updatedNetworkInfo);
        }
    }

    // PRIVATE
    private void applyNetworkInfoUpdate(InternalNetworkInfo internalNetworkInfo) {
        synchronized (updateNetworkInfoLock) {
            // A new random session id marks each applied change, so listeners can tell snapshots
            // apart. It is set after updateNetworkInfo installs the new object and before
            // dispatch.
            if (updateNetworkInfo(internalNetworkInfo)) {
                // result:changed & notify
                getNetworkInfo().setSessionId(UUID.randomUUID().toString());
                dispatchNetworkChange();
            } else {
                // Unflagged updates are only logged, but updateNetworkInfo has already installed
                // an equivalent new object.
                Logger.w(LOG_TAG, String.format("SKIPPING UNNECESSARY network info [%s/%s | %s/%s | %s/%s | %s]",
                        internalNetworkInfo.getNewNetworkInfo().getConnectionTypeString(),
                        internalNetworkInfo.getNewNetworkInfo().getConnectionStateString(),
                        internalNetworkInfo.getNewNetworkInfo().getSsid(),
                        internalNetworkInfo.getNewNetworkInfo().getBssid(),
                        internalNetworkInfo.getNewNetworkInfo().getInternalIpAddress(),
                        internalNetworkInfo.getNewNetworkInfo().getExternalIpAddress(),
                        internalNetworkInfo.getNewNetworkInfo().getSessionId()));
            }
        }
    }

    // Provides the boolean status on whether the internal NetworkInfo was updated or not.
    // NOTE: This method will NOT dispatch the network change update - that is the responsibility of the caller.
    private boolean updateNetworkInfo(InternalNetworkInfo internalNetworkInfo) {
        // Starting from the current snapshot keeps the fields of groups that are not flagged; for
        // example, an IP-only change keeps the ssid and bssid.
        NetworkInfo updatedNetworkInfo = new NetworkInfo(getNetworkInfo());

        // The flags and the values come from the handler-processed info, not directly from what
        // the subclass passed in.
        if (internalNetworkInfo.isConnectivityChanged()) {
            // map the updated connectivity type/state onto the working (updated) NetworkInfo object
            updatedNetworkInfo.setConnectionType(internalNetworkInfo.getUpdatedNetworkInfo().getConnectionType());
            updatedNetworkInfo.setConnectionState(internalNetworkInfo.getUpdatedNetworkInfo().getConnectionState());
        }

        if (internalNetworkInfo.isIpChanged()) {
            // map the updated IP info onto it
            updatedNetworkInfo.setInternalIpAddress(internalNetworkInfo.getUpdatedNetworkInfo().getInternalIpAddress());
            updatedNetworkInfo.setExternalIpAddress(internalNetworkInfo.getUpdatedNetworkInfo().getExternalIpAddress());
        }

        if (internalNetworkInfo.isWifiChanged()) {
            // map the updated wifi info onto it
            updatedNetworkInfo.setSsid(internalNetworkInfo.getUpdatedNetworkInfo().getSsid());
            updatedNetworkInfo.setBssid(internalNetworkInfo.getUpdatedNetworkInfo().getBssid());

            // update the wifi on count (only if "currently" on wifi)
            if (updatedNetworkInfo.isConnectedToLocalNetwork()) {
                // Checked after connectivity is merged, so one update that both switches to a
                // local network and changes wifi counts once; a wifi change while not local does
                // not count.
                wifiOnCount.getAndIncrement();
            }
        }

        // re-assign the updated network info object
        // NOTE: This has to happen here - before the notification occurs
        networkInfo = updatedNetworkInfo;

        // The result reflects only the three flags, not whether the merged values actually differ.
        return internalNetworkInfo.isConnectivityChanged() || internalNetworkInfo.isIpChanged() || internalNetworkInfo.isWifiChanged();
    }

    private void dispatchNetworkChange() {
        // All callbacks receive this same object, so a mutation by one listener is visible to the
        // later ones.
        NetworkInfo internalNetworkInfo = getNetworkInfo();
        Logger.i(LOG_TAG, String.format("DISPATCHING NEW network info: [%s/%s | %s/%s | %s/%s | %s]",
                internalNetworkInfo.getConnectionTypeString(),
                internalNetworkInfo.getConnectionStateString(),
                internalNetworkInfo.getSsid(),
                internalNetworkInfo.getBssid(),
                internalNetworkInfo.getInternalIpAddress(),
                internalNetworkInfo.getExternalIpAddress(),
                internalNetworkInfo.getSessionId()));

        // Callbacks run synchronously while updateNetworkInfoLock is held; a callback that
        // triggers another update on the same thread re-enters the same lock, and registering a
        // callback during the loop takes effect from the next dispatch.
        Set<NetworkChangeCallback> callbacks;
        synchronized (this) {
            // A callback removed during the loop still receives this dispatch, because iteration
            // runs over this copy.
            callbacks = new ArraySet<>(networkCallbacks);
        }
        for (NetworkChangeCallback networkChangeCallback : callbacks) {
            networkChangeCallback.onNetworkInfoChange(internalNetworkInfo);
        }
    }

    /**
     * Called before the merge, so "Current" shows the snapshot as it was before this update is
     * applied.
     */
    private void log(NetworkInfo partialNetworkInfo) {

        StringBuilder logMessageBuilder = new StringBuilder();
        logMessageBuilder
                .append("\n=================================")
                .append("\nConnectivity Change")
                .append("\n---------------------------------")
                .append("\nCurrent NetworkInfo : ")
                .append(getNetworkInfo()).append("\nNew NetworkInfo     : ")
                .append(partialNetworkInfo)
                .append("\n=================================\n");
        Logger.v(LOG_TAG, logMessageBuilder.toString());
    }

}
