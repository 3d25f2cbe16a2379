/*
 * Wraps the sync connect and the app launch so it can remember the caller's callbacks. Once sync
 * connects it starts a DisconnectionMonitor. When the monitor reports a lost app or sync link, a
 * timeout error is delivered to the matching stored callback, and that callback is then cleared so
 * it is notified at most once. init creates the monitor, which startMonitoring and
 * disconnectFromSync then use.
 */
package tv.belsario.sync.monitor;

import java.util.HashMap;

import tv.belsario.config.api.SyncChannelConfig;
import tv.belsario.device.remote.controller.LaunchHandler;
import tv.belsario.device.remote.controller.SyncDeviceController;
import tv.belsario.device.extension.DeviceClientExtension;
import tv.belsario.sync.IChannelProvider;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/**
 * <code>AppDisconnectionExtension</code> monitors the connection for disconnection
 */
public class AppDisconnectionExtension extends DeviceClientExtension {

    // ----------------------------------------------------------------
    // Constants
    // ----------------------------------------------------------------

    private static final String TAG = "AppDisconnectionExtension";

    // ----------------------------------------------------------------
    // Assets
    // ----------------------------------------------------------------

    private DisconnectionMonitor monitor;

    /**
     * These hold the most recent callbacks; each new connectToSync or launch replaces the previous
     * one.
     */
    private LaunchHandler.LaunchCallback appCallback;
    private IChannelProvider.IChannelStatusCallback syncCallback;

    public AppDisconnectionExtension(SyncDeviceController connection) {
        super(connection);
    }

    /**
     * DisconnectionMonitor.start stops any earlier run first, so reconnecting restarts monitoring
     * with fresh state.
     */
    private void startMonitoring() {
        Logger.d(TAG, "start monitoring");
        monitor.start(new DisconnectionMonitor.MonitorCallback() {
            @Override
            public void onAppDisconnected() {
                handleAppDisconnect();
            }

            @Override
            public void onSyncDisconnected() {
                handleSyncDisconnect();
            }
        });
    }

    private void handleAppDisconnect() {
        Logger.w(TAG, "Monitoring detected disconnection from app");
        if (appCallback != null) {
            // An app drop is delivered as a warning, not a failure. SyncLaunchConnectionExtension
            // routes warnings to handleDisconnect.
            appCallback.onWarning(BelsarioError.newError("EXCEEDED_TIMEOUT", "Connection timed out"));
            appCallback = null;
        }
    }

    private void handleSyncDisconnect() {
        Logger.w(TAG, "Monitoring detected disconnection from sync");
        if (syncCallback != null) {
            // Disconnecting first also stops the monitor, so no further checks run before the
            // caller hears about the drop.
            disconnectFromSync();
            syncCallback.onDisconnection(BelsarioError.newError("EXCEEDED_TIMEOUT", "Connection timed out"));
            syncCallback = null;
        }
    }

    @Override
    public void connectToSync(SyncChannelConfig config, boolean isReconnect, final IChannelProvider.IChannelStatusCallback callback) {
        // The wrapper starts monitoring before passing success on, so checks are already scheduled
        // when the caller reacts.
        super.connectToSync(config, isReconnect, new IChannelProvider.IChannelStatusCallback() {
            @Override
            public void onConnectionFailure(BelsarioError error) {
                callback.onConnectionFailure(error);
            }

            @Override
            public void onConnectionSuccess() {
                startMonitoring();
                callback.onConnectionSuccess();
            }

            @Override
            public void onDisconnection(BelsarioError error) {
                callback.onDisconnection(error);
            }
        });
        // The caller's original callback is stored, not the wrapper, so monitor-driven disconnects
        // skip startMonitoring and reach the caller directly.
        syncCallback = callback;
    }


    @Override
    public boolean launch(HashMap<String, String> params, boolean isReconnect, LaunchHandler.LaunchCallback callback) {
        boolean launched = super.launch(params, isReconnect, callback);
        // The callback is stored whether or not the launch reported success.
        appCallback = callback;
        // Returns whatever the super call returned.
        return launched;
    }

    @Override
    public void disconnectFromSync() {
        super.disconnectFromSync();
        monitor.stop();
    }

    @Override
    protected void init() {
        // The monitor is created here, so connectToSync or disconnectFromSync must not run
        // before getChannelConfig.
        monitor = new DisconnectionMonitor(this);
    }
}
