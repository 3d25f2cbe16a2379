/*
 * Adds stage metrics to each step of a launch-and-connect attempt, then hands every call on to
 * AppConnectionExtension. Each override logs first and calls super last, so its guard reads the
 * flags before the superclass changes them. The guards match the superclass ones, so a stage is
 * logged only when the matching callback will also fire. vtvMode selects between the VTV_ and APP_
 * event sets. The shared timer is marked after each logged stage, and every event reports
 * elapsedSinceLast and elapsedSinceFirst.
 */
package tv.belsario.device.extension.connection;

import java.util.HashMap;

import tv.belsario.device.remote.controller.LaunchHandler;
import tv.belsario.device.remote.controller.SyncDeviceController;
import tv.belsario.sync.client.base.DeviceChannel;
import tv.belsario.graphics.ElapsedTimer;
import tv.belsario.metrics.MetricsEvent;
import tv.belsario.metrics.MetricsLogger;
import tv.belsario.metrics.MetricsProperties;
import tv.belsario.utils.BelsarioError;

public class MetricsConnectionExtension extends AppConnectionExtension {

    private ElapsedTimer timer = new ElapsedTimer();

    public MetricsConnectionExtension(SyncDeviceController aSyncDeviceController) {
        super(aSyncDeviceController);
    }

    @Override
    public void launchAndConnect(HashMap<String, String> launchParams, boolean isReconnect, LaunchHandler.LaunchCallback callback) {

        // Reset the timer
        timer.reset();

        MetricsProperties metricsProperties = new MetricsProperties();
        // Uses the parameter rather than getMetricsProperties, because the reconnection field is
        // only set by the superclass call below.
        metricsProperties.put(MetricsProperties.Key.RECONNECTION, isReconnect);
        MetricsLogger.logStageTimeWithProperties(
                vtvMode ? MetricsEvent.VTV_LAUNCH_CONNECT_STARTED : MetricsEvent.APP_LAUNCH_CONNECT_STARTED, 0L, 0L, metricsProperties);
        timer.mark();

        super.launchAndConnect(launchParams, isReconnect, callback);
    }

    @Override
    public void handleDisconnect(BelsarioError error) {
        // The reason is fixed to SCREEN_APP_UNLAUNCHED, and the prior stage is always given as
        // LAUNCH_CONNECT_SUCCESS, whether or not success was reached.
        if (launchCallback != null && !disconnectCalled) {  // Only fire if previous callbacks are not called already
            if (vtvMode)
                MetricsLogger.logStageTransitionFull(MetricsEvent.VTV_DISCONNECTED,
                        MetricsEvent.VTV_LAUNCH_CONNECT_SUCCESS, timer.elapsedSinceLast(), timer.elapsedSinceFirst(), "SCREEN_APP_UNLAUNCHED", error, getSessionContext(), getMetricsProperties());
            else
                MetricsLogger.logStageTransitionFull(MetricsEvent.APP_DISCONNECTED,
                        MetricsEvent.APP_LAUNCH_CONNECT_SUCCESS, timer.elapsedSinceLast(), timer.elapsedSinceFirst(), "SCREEN_APP_UNLAUNCHED", error, getSessionContext(), getMetricsProperties());
        }
        // Called even when nothing was logged, so the superclass can log the duplicate.
        super.handleDisconnect(error);
    }

    @Override
    public void disconnect(boolean sendSignOut, String reason) {

        // Record metrics based on what stage connect is in
        if (vtvMode) {
            // Cancelled means the attempt never finished. For example, in app mode with
            // appLaunched true and syncHelloReceived false, this logs APP_LAUNCH_CONNECT_CANCELLED
            // from APP_LAUNCH_CONNECT_STARTED. There is no disconnectCalled guard here, so each
            // call logs.
            if (!appLaunched || !syncHelloReceived) {
                MetricsLogger.logStageTransitionWithDevice(MetricsEvent.VTV_LAUNCH_CONNECT_CANCELLED, MetricsEvent.VTV_LAUNCH_CONNECT_STARTED,
                        timer.elapsedSinceLast(), timer.elapsedSinceFirst(), reason, getSessionContext(), getMetricsProperties());
            } else {
                MetricsLogger.logStageTransitionWithDevice(MetricsEvent.VTV_DISCONNECTED,
                        MetricsEvent.VTV_LAUNCH_CONNECT_SUCCESS, timer.elapsedSinceLast(), timer.elapsedSinceFirst(), reason, getSessionContext(), getMetricsProperties());
            }
        } else {
            if (!appLaunched || !syncHelloReceived) {
                MetricsLogger.logStageTransitionWithDevice(MetricsEvent.APP_LAUNCH_CONNECT_CANCELLED, MetricsEvent.APP_LAUNCH_CONNECT_STARTED,
                        timer.elapsedSinceLast(), timer.elapsedSinceFirst(), reason, getSessionContext(), getMetricsProperties());
            } else {
                MetricsLogger.logStageTransitionWithDevice(MetricsEvent.APP_DISCONNECTED,
                        MetricsEvent.APP_LAUNCH_CONNECT_SUCCESS, timer.elapsedSinceLast(), timer.elapsedSinceFirst(), reason, getSessionContext(), getMetricsProperties());
            }
        }

        // Metrics are written before the superclass tears down the delegate, sync and app.
        super.disconnect(sendSignOut, reason);
    }

    @Override
    public void handleScreenDisconnect(BelsarioError error) {
        // Same as handleDisconnect, except the fixed reason is SCREEN_APP_DISCONNECTED.
        if (launchCallback != null && !disconnectCalled) { // Only fire if previous callbacks are not called already
            if (vtvMode)
                MetricsLogger.logStageTransitionFull(MetricsEvent.VTV_DISCONNECTED,
                        MetricsEvent.VTV_LAUNCH_CONNECT_SUCCESS, timer.elapsedSinceLast(), timer.elapsedSinceFirst(), "SCREEN_APP_DISCONNECTED", error, getSessionContext(), getMetricsProperties());
            else
                MetricsLogger.logStageTransitionFull(MetricsEvent.APP_DISCONNECTED,
                        MetricsEvent.APP_LAUNCH_CONNECT_SUCCESS, timer.elapsedSinceLast(), timer.elapsedSinceFirst(), "SCREEN_APP_DISCONNECTED", error, getSessionContext(), getMetricsProperties());
        }
        super.handleScreenDisconnect(error);
    }

    @Override
    public void onLaunchError(BelsarioError error) {
        // A failure after success, or a second failure, is not logged because successCalled is
        // already set.
        if (launchCallback != null && !successCalled) { // Only fire if previous callbacks are not called already
            if (vtvMode)
                MetricsLogger.logStageFailureWithDevice(MetricsEvent.VTV_LAUNCH_FAILURE,
                        MetricsEvent.VTV_LAUNCH_CONNECT_STARTED, timer.elapsedSinceLast(), timer.elapsedSinceFirst(), error, getSessionContext(), getMetricsProperties());
            else
                MetricsLogger.logStageFailureWithDevice(MetricsEvent.APP_LAUNCH_FAILURE,
                        MetricsEvent.APP_LAUNCH_CONNECT_STARTED, timer.elapsedSinceLast(), timer.elapsedSinceFirst(), error, getSessionContext(), getMetricsProperties());
            timer.mark();
        }

        super.onLaunchError(error);
    }

    @Override
    public void onConnectError(BelsarioError error) {
        // Checked before super, which sets successCalled through failConnect.
        if (launchCallback != null && !successCalled) { // Only fire if previous callbacks are not called already
            if (vtvMode)
                MetricsLogger.logStageFailureWithDevice(MetricsEvent.VTV_CONNECTION_FAILURE,
                        MetricsEvent.VTV_LAUNCH_CONNECT_STARTED, timer.elapsedSinceLast(), timer.elapsedSinceFirst(), error, getSessionContext(), getMetricsProperties());
            else
                MetricsLogger.logStageFailureWithDevice(MetricsEvent.APP_CONNECTION_FAILURE,
                        MetricsEvent.APP_LAUNCH_CONNECT_STARTED, timer.elapsedSinceLast(), timer.elapsedSinceFirst(), error, getSessionContext(), getMetricsProperties());
            timer.mark();
        }

        super.onConnectError(error);
    }

    @Override
    public void onAppLaunched() {
        // appLaunched is still false here because the superclass sets it afterwards, so this logs
        // once per attempt.
        if (!appLaunched) { // Only fire one time
            if (vtvMode)
                MetricsLogger.logStageTimeWithProperties(MetricsEvent.VTV_LAUNCH_SUCCESS, timer.elapsedSinceLast(), timer.elapsedSinceFirst(), getMetricsProperties());
            else
                MetricsLogger.logStageTimeWithProperties(MetricsEvent.APP_LAUNCH_SUCCESS, timer.elapsedSinceLast(), timer.elapsedSinceFirst(), getMetricsProperties());
            timer.mark();
        }

        super.onAppLaunched();
    }

    @Override
    public void onSyncHelloReceived() {
        if (!syncHelloReceived) {
            MetricsEvent appEvent = MetricsEvent.APP_CONNECTION_SUCCESS;

            // Use the appropriate metrics event based on vtv mode or not
            MetricsEvent event = (vtvMode) ? MetricsEvent.VTV_CONNECTION_SUCCESS : appEvent;

            // Read from the delegate directly, which skips the extension's getChannel log line; a
            // null channel is logged as an empty id.
            DeviceChannel channel = delegate.getChannel();

            // Built here instead of with getMetricsProperties, so the channel id can sit next to
            // the reconnection flag.
            MetricsProperties p = new MetricsProperties();
            p.put(MetricsProperties.Key.SYNC_CHANNEL_ID, (channel != null) ? channel.getChannelId() : "");
            p.put(MetricsProperties.Key.RECONNECTION, reconnection);
            MetricsLogger.logStageTimeWithProperties(event, timer.elapsedSinceLast(), timer.elapsedSinceFirst(), p);
            timer.mark();
        }

        super.onSyncHelloReceived();
    }

    @Override
    public void onSuccess() {
        // Guarded like the superclass, so a duplicate success logs nothing here.
        if (launchCallback != null && !successCalled) { // Only fire if previous callbacks are not called already
            if (vtvMode)
                MetricsLogger.logStageTimeWithProperties(MetricsEvent.VTV_LAUNCH_CONNECT_SUCCESS, timer.elapsedSinceLast(), timer.elapsedSinceFirst(), getMetricsProperties());
            else
                MetricsLogger.logStageTimeWithProperties(MetricsEvent.APP_LAUNCH_CONNECT_SUCCESS, timer.elapsedSinceLast(), timer.elapsedSinceFirst(), getMetricsProperties());
            timer.mark();
        }

        super.onSuccess();
    }

    /**
     * Returns a new object on each call, holding only the reconnection flag from the latest
     * launchAndConnect.
     */
    public MetricsProperties getMetricsProperties() {
        MetricsProperties metricsProperties = new MetricsProperties();
        metricsProperties.put(MetricsProperties.Key.RECONNECTION, reconnection);
        return metricsProperties;
    }
}
