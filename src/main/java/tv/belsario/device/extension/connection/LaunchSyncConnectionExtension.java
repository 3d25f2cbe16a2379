/*
 * Drives a launch-and-connect in two steps: it launches the app through the delegate, and opens
 * the sync channel only after that succeeds. Launch success leads to onAppLaunched, which reports
 * progress to the caller and starts connectToSync. The sync hello leads to onSyncHelloReceived,
 * which declares success once both flags are set. Failures in either step end in failConnect,
 * launch warnings in handleDisconnect and sync disconnections in handleScreenDisconnect.
 */
package tv.belsario.device.extension.connection;

import java.util.HashMap;

import tv.belsario.config.api.SyncChannelConfig;
import tv.belsario.device.remote.controller.LaunchHandler;
import tv.belsario.device.remote.controller.SyncDeviceController;
import tv.belsario.sync.IChannelProvider;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class LaunchSyncConnectionExtension extends MetricsConnectionExtension {

    private static final String logTag = "LaunchSyncConnectionExtension";

    public LaunchSyncConnectionExtension(SyncDeviceController aSyncDeviceController) {
        super(aSyncDeviceController);
    }

    private boolean syncReconnection; // Reconnect flag passed on to the sync connection

    private void checkConnectionSuccess() {

        // When this runs from onSyncHelloReceived, the superclass chain has already set
        // syncHelloReceived. appLaunched is also true on that path, because sync is only started
        // after the launch succeeds.
        if (appLaunched && syncHelloReceived) {
            Logger.i(logTag, "L&S [3]: CONNECTION-SUCCESS! (both isAppLaunched and isSyncHelloReceived are true");
            onSuccess();
        } else {
            Logger.i(logTag, String.format("L&S [3]: STILL-CONNECTING! ... (isAppLaunched=%s isSyncHelloReceived=%s",
                    appLaunched, syncHelloReceived));
        }
    }

    @Override
    public void launchAndConnect(HashMap<String, String> launchParams, boolean isReconnect, final LaunchHandler.LaunchCallback callback) {
        // Runs the metrics start log and the state reset first, so the flags and callback are
        // fresh before the launch callbacks below can fire.
        super.launchAndConnect(launchParams, isReconnect, callback);

        syncReconnection = isReconnect;

        Logger.d(logTag, "L&S [1]: STARTING launch app");

        // Launch the application
        if (launchParams == null) {
            launchParams = new HashMap<>();
        }
        // A null map is replaced, but a caller's map is changed in place and keeps the added
        // entry.
        launchParams.put("vzb", "y");

        launch(launchParams, isReconnect, new LaunchHandler.LaunchCallback() {
            @Override
            public void onSuccess() {
                Logger.d(logTag, "L&S [1]: SUCCESS with launch app!");
                onAppLaunched();
            }

            @Override
            public void onError(int status, String message, int stage) {
            }

            @Override
            public void onFailure(BelsarioError error) {
                Logger.w(logTag, "L&S [1]: FAILED with launch app!");
                onLaunchError(error);
            }

            @Override
            public void onWarning(BelsarioError error) {
                Logger.w(logTag, "L&S [1]: DISCONNECTION with launch app!");
                handleDisconnect(error);
            }
        });
    }

    @Override
    public void onAppLaunched() {
        super.onAppLaunched();

        final SyncChannelConfig config = getCurrentSyncConfig();
        if (launchCallback != null) {
            // Reported to the caller as progress through onError with fixed codes, not as a
            // failure.
            launchCallback.onError(1, "launched", 2);
        }

        Logger.d(logTag, String.format("L&S [2]: STARTING sync connect on channel=%s ...", config));
        connectToSync(config, syncReconnection, new IChannelProvider.IChannelStatusCallback() {

            @Override
            public void onConnectionFailure(BelsarioError error) {
                Logger.w(logTag, String.format("L&S [2]: FAILED with sync connect on channel=%s", config));
                onConnectError(error);
            }

            @Override
            public void onConnectionSuccess() {
                Logger.d(logTag, String.format("L&S [2]: SUCCESS with sync connect on channel=%s!", config));
                onSyncHelloReceived();
            }

            @Override
            public void onDisconnection(BelsarioError error) {
                Logger.e(logTag, String.format("L&S [2]: DISCONNECTED from sync on channel=%s", config));
                handleScreenDisconnect(error);
            }
        });

    }

    @Override
    public void onSyncHelloReceived() {
        super.onSyncHelloReceived();
        checkConnectionSuccess();
    }

}
