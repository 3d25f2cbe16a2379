/*
 * Starts a sync-channel connection and an app launch one after the other, without waiting between
 * them. It reports overall success only once both have finished, whichever finishes first. The two
 * callbacks send their results to onSyncHelloReceived, onAppLaunched and the error and disconnect
 * handlers. Each of the two completion hooks then calls checkConnectionReady, which either signals
 * success or reports which half has finished so far.
 */
package tv.belsario.device.extension.connection;

import java.util.HashMap;

import tv.belsario.config.api.SyncChannelConfig;
import tv.belsario.device.remote.controller.LaunchHandler;
import tv.belsario.device.remote.controller.SyncDeviceController;
import tv.belsario.sync.IChannelProvider;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/**
 * <code>SyncLaunchConnectionExtension</code> connects to the device on the sync channel and launches
 * the receiver app; the connection succeeds once both have completed.
 */
public class SyncLaunchConnectionExtension extends MetricsConnectionExtension {

    // ----------------------------------------------------------------
    // Constants
    // ----------------------------------------------------------------

    private final static String TAG = "SyncLaunchConnectionExtension";

    // ----------------------------------------------------------------
    // Constructor
    // ----------------------------------------------------------------

    public SyncLaunchConnectionExtension(SyncDeviceController connection) {
        super(connection);
    }

    @Override
    public void launchAndConnect(HashMap<String, String> params, boolean isReconnect,
                                  final LaunchHandler.LaunchCallback callback) {
        // The base behaviour runs before either step starts, so anything it prepares for the
        // callbacks is ready by the time they fire.
        super.launchAndConnect(params, isReconnect, callback);

        final SyncChannelConfig syncConfig = getCurrentSyncConfig();
        Logger.d(TAG, String.format("S&L [1]: STARTING sync connect on channel = %s ...", syncConfig));

        // Sync failure goes to onConnectError and a later drop goes to handleScreenDisconnect.
        // Success goes through onSyncHelloReceived, so it counts toward readiness only together
        // with a finished launch.
        connectToSync(syncConfig, isReconnect, new IChannelProvider.IChannelStatusCallback() {

            @Override
            public void onConnectionFailure(BelsarioError error) {
                Logger.w(TAG, String.format("S&L [1]: FAILED with sync connect on channel = %s", syncConfig));
                onConnectError(error);
            }

            @Override
            public void onConnectionSuccess() {
                Logger.d(TAG, String.format("S&L [1]: SUCCESS with sync connect on channel = %s", syncConfig));
                onSyncHelloReceived();
            }

            @Override
            public void onDisconnection(BelsarioError error) {
                Logger.w(TAG, String.format("S&L [1]: DISCONNECTED with sync connect on channel = %s", syncConfig));
                handleScreenDisconnect(error);
            }
        });

        Logger.d(TAG, "S&L [2]: STARTING Launch apps ...");
        // A null params gets a fresh map. Otherwise the caller's own map is changed in place, and
        // put overwrites any existing "vzb" entry.
        HashMap<String, String> p = ((params != null) ? params : new HashMap<String, String>());
        p.put("vzb", "y");
        // The launch starts right after the sync connect is issued, not after it succeeds. Either
        // callback may therefore arrive first.
        launch(p, isReconnect, new LaunchHandler.LaunchCallback() {

            @Override
            public void onSuccess() {
                Logger.d(TAG, "S&L [2]: SUCCESS with launch app " + syncConfig);
                onAppLaunched();
            }

            @Override
            public void onFailure(BelsarioError error) {
                Logger.w(TAG, "S&L [2]: FAILED with launch app " + syncConfig);
                onLaunchError(error);
            }

            // A launch warning is treated as a disconnection rather than a launch failure.
            @Override
            public void onWarning(BelsarioError error) {
                Logger.w(TAG, "S&L [2]: DISCONNECTED with launch app " + syncConfig);
                handleDisconnect(error);
            }

            // Status messages from the launch are ignored here.
            @Override
            public void onError(int statusCode, String statusMessage, int messageType) {
            }
        });
    }


    // ----------------------------------------------------------------
    // Private Methods
    // ----------------------------------------------------------------

    private void checkConnectionReady() {
        // Only the second of the two completions gets past this check. For example, if sync
        // succeeds first, this call logs "still connecting", and the later app launch triggers
        // onSuccess.
        if (appLaunched && syncHelloReceived) {
            Logger.i(TAG, "S&L [3]: CONNECTION-SUCCESS! (both appLaunched and syncHelloReceived are true");
            onSuccess();
        } else {
            Logger.i(TAG, String.format(
                    "S&L [3]: STILL-CONNECTING! ... (appLaunched=%s syncHelloReceived=%s",
                    appLaunched, syncHelloReceived));
            // This sends a progress notice through the caller's onError, not a failure. If the app
            // launched first the message is "launched"; if sync connected first it is "connected".
            if (launchCallback != null) {
                launchCallback.onError(1, appLaunched ? "launched" : "connected", 2);
            }
        }
    }

    /**
     * The super call comes first so that any flag it updates is visible to checkConnectionReady.
     */
    @Override
    public void onAppLaunched() {
        super.onAppLaunched();
        checkConnectionReady();
    }

    /**
     * This mirrors onAppLaunched: the super hook runs, then readiness is checked again.
     */
    @Override
    public void onSyncHelloReceived() {
        super.onSyncHelloReceived();
        checkConnectionReady();
    }
}
