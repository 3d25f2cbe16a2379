/*
 * Wraps another SyncDeviceController and forwards every overridden call to it, so subclasses can
 * intercept single operations while the wrapped controller does the actual device work. The
 * constructor passes the wrapped controller's device to the superclass, keeps the controller in
 * delegate and then calls the init hook. Most forwarding methods first write a verbose log line
 * that names the runtime class. The track, event, listener, volume and mute calls, a few
 * capability checks and toString forward without logging. Calls that subclasses make on
 * themselves, such as launch or connectToSync, pass through these overrides and so reach the
 * delegate.
 */
package tv.belsario.device.extension;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import tv.belsario.api.VideoTrackInfo;
import tv.belsario.api.session.VideoTrackStatus;
import tv.belsario.command.VideoInfo;
import tv.belsario.config.api.SyncChannelConfig;
import tv.belsario.device.Device;
import tv.belsario.device.remote.RemoteKeyCode;
import tv.belsario.device.remote.controller.LaunchHandler;
import tv.belsario.device.remote.controller.PlaybackListener;
import tv.belsario.device.remote.controller.SyncDeviceController;
import tv.belsario.sync.client.base.DeviceChannel;
import tv.belsario.sync.IChannelProvider;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;

public class DeviceClientExtension extends SyncDeviceController {

    /**
     * Private, so subclasses log under their own tag; the message text still carries the runtime
     * class name.
     */
    private final String tag2 = "DeviceClientExtension";

    /**
     * The controller that performs every forwarded operation. It is public and not final, so
     * replacing it redirects all later calls, including getSessionContext. The device given to the
     * superclass constructor was still taken from the original controller.
     */
    public SyncDeviceController delegate;

    /**
     * A null controller throws a NullPointerException when its device is read for the superclass
     * constructor, before delegate is set.
     */
    public DeviceClientExtension(SyncDeviceController aSyncDeviceController) {
        super(aSyncDeviceController.device);
        delegate = aSyncDeviceController;
        // init runs during construction, so a subclass override executes before that subclass's
        // own field initializers; MetricsConnectionExtension's timer, for example, is still null
        // at that point.
        init();
    }

    /**
     * Empty hook for subclasses; it runs exactly once, from the constructor.
     */
    protected void init() {

    }

    /**
     * Reads the delegate's device on every call; the metrics subclass attaches it to its log
     * events.
     */
    public Device getSessionContext() {
        return delegate.device;
    }

    @Override
    public boolean launch(HashMap<String, String> aLaunchParams, boolean aIsReconnect, LaunchHandler.LaunchCallback aLaunchCallback) {
        // getSimpleName is evaluated on the runtime class, so for a LaunchSyncConnectionExtension
        // this logs "LaunchSyncConnectionExtension: launchApp" under the DeviceClientExtension
        // tag.
        Logger.v(tag2, String.format("%s: launchApp", getClass().getSimpleName()));
        return delegate.launch(aLaunchParams, aIsReconnect, aLaunchCallback);
    }

    @Override
    public void launchAndConnect(HashMap<String, String> launchParams, boolean isReconnect, LaunchHandler.LaunchCallback callback) {
        Logger.v(tag2, String.format("%s: launchAndConnect", getClass().getSimpleName()));
        delegate.launchAndConnect(launchParams, isReconnect, callback);
    }

    @Override
    public void disconnect(boolean sendSignOut, String aReason) {
        // Logged at debug level, unlike the verbose lines around it; AppConnectionExtension calls
        // this through super between its own before and after log lines.
        Logger.d(tag2, String.format("In disconnect %s", getClass().getSimpleName()));
        delegate.disconnect(sendSignOut, aReason);
    }

    @Override
    public void startApplet(String appName, ICommandCallback<Boolean> callback) {
        Logger.v(tag2, String.format("%s: launchApplet", getClass().getSimpleName()));
        delegate.startApplet(appName, callback);
    }

    @Override
    public void unLaunchApp(String appId) {
        Logger.v(tag2, String.format("%s: unLaunchApp", getClass().getSimpleName()));
        delegate.unLaunchApp(appId);
    }

    @Override
    public void connectToSync(SyncChannelConfig config, boolean isReconnect, IChannelProvider.IChannelStatusCallback callback) {
        // LaunchSyncConnectionExtension calls this once the app launch succeeds; the status
        // callback it supplies is handed to the delegate unchanged.
        Logger.v(tag2, String.format("%s: connectToSync", getClass().getSimpleName()));
        delegate.connectToSync(config, isReconnect, callback);
    }

    @Override
    public void disconnectFromSync() {
        Logger.v(tag2, String.format("%s: disconnectFromSync", getClass().getSimpleName()));
        delegate.disconnectFromSync();
    }

    @Override
    public void isAppRunning(ICommandCallback<Boolean> callback) {
        Logger.v(tag2, String.format("%s: isAppRunning", getClass().getSimpleName()));
        delegate.isAppRunning(callback);
    }

    @Override
    public void checkAppInstalled(ICommandCallback<Boolean> callback) {
        Logger.v(tag2, String.format("%s: isAppInstalled", getClass().getSimpleName()));
        delegate.checkAppInstalled(callback);
    }

    @Override
    public void isAnyAppRunning(ICommandCallback<Boolean> callback) {
        Logger.v(tag2, String.format("%s: isAnyAppRunning", getClass().getSimpleName()));
        delegate.isAnyAppRunning(callback);
    }

    @Override
    public void launchAppStore(ICommandCallback<Boolean> callback) {
        Logger.v(tag2, String.format("%s: launchAppStore", getClass().getSimpleName()));
        delegate.launchAppStore(callback);
    }

    @Override
    public void checkPairing(ICommandCallback<Boolean> callback) {
        Logger.v(tag2, String.format("%s: checkPairing", getClass().getSimpleName()));
        delegate.checkPairing(callback);
    }

    @Override
    public void confirmPairing(String code, ICommandCallback<Boolean> callback) {
        Logger.v(tag2, String.format("%s: confirmPairing", getClass().getSimpleName()));
        delegate.confirmPairing(code, callback);
    }

    @Override
    public void pause(VideoInfo video) {
        Logger.v(tag2, String.format("%s: pause", getClass().getSimpleName()));
        delegate.pause(video);
    }

    @Override
    public void startVideo(VideoInfo video) {
        Logger.v(tag2, String.format("%s: start", getClass().getSimpleName()));
        delegate.startVideo(video);
    }

    @Override
    public void loadVideo(VideoInfo video, long position) {
        // The long position is formatted with %d for the log and forwarded as is.
        Logger.v(tag2, String.format("%s: start with position: %d", getClass().getSimpleName(), position));
        delegate.loadVideo(video, position);
    }

    @Override
    public void play(VideoInfo video) {
        Logger.v(tag2, String.format("%s: play", getClass().getSimpleName()));
        delegate.play(video);
    }

    @Override
    public void stop(VideoInfo video, String source) {
        Logger.v(tag2, String.format("%s: stop with reason: %s", getClass().getSimpleName(), source));
        delegate.stop(video, source);
    }

    @Override
    public void setActiveTracks(VideoInfo video, List<VideoTrackInfo> videoTracks) { delegate.setActiveTracks(video, videoTracks); }

    @Override
    public VideoTrackStatus getVideoTrackStatus() {
        return delegate.getVideoTrackStatus();
    }

    @Override
    public void seek(VideoInfo video, long seekPosition) {
        Logger.v(tag2, String.format("%s: seek", getClass().getSimpleName()));
        delegate.seek(video, seekPosition);
    }

    @Override
    public void sendKey(RemoteKeyCode keyCode, ICommandCallback<Boolean> callback) {
        // keyCode appears in the log through its toString.
        Logger.v(tag2, String.format("%s: sendKey with key = %s", getClass().getSimpleName(), keyCode));
        delegate.sendKey(keyCode, callback);
    }

    @Override
    public void sendEvent(String event, JSONObject data) {
        delegate.sendEvent(event, data);
    }

    @Override
    public void addPlaybackListener(PlaybackListener listener) {
        delegate.addPlaybackListener(listener);
    }

    @Override
    public void removePlaybackListener(PlaybackListener aPlaybackListener) {
        delegate.removePlaybackListener(aPlaybackListener);
    }

    @Override
    public void setMute(boolean aMute) {
        delegate.setMute(aMute);
    }

    @Override
    public SyncChannelConfig getSyncConfig(String appId) {
        Logger.v(tag2, String.format("%s: getSyncChannelConfig with appId", getClass().getSimpleName()));
        return delegate.getSyncConfig(appId);
    }

    @Override
    public SyncChannelConfig getCurrentSyncConfig() {
        // LaunchSyncConnectionExtension reads this after the app has launched, to choose the
        // channel it passes to connectToSync.
        Logger.v(tag2, String.format("%s: getSyncChannelConfig", getClass().getSimpleName()));
        return delegate.getCurrentSyncConfig();
    }

    @Override
    public String getAppId() {
        Logger.v(tag2, String.format("%s: getAppID", getClass().getSimpleName()));
        return delegate.getAppId();
    }

    @Override
    public String getChannelDisplayName() {
        Logger.v(tag2, String.format("%s: getChannelAlias", getClass().getSimpleName()));
        return delegate.getChannelDisplayName();
    }

    @Override
    public DeviceChannel getChannel() {
        // AppConnectionExtension reads this only to build log text; MetricsConnectionExtension
        // asks the delegate directly, so this log line is skipped there.
        Logger.v(tag2, String.format("%s: getSyncVideoClient", getClass().getSimpleName()));
        return delegate.getChannel();
    }

    @Override
    public boolean isVideoInProgress() {
        Logger.v(tag2, String.format("%s: isVideoPlaying", getClass().getSimpleName()));
        return delegate.isVideoInProgress();
    }

    @Override
    public boolean requiresAppInstall() {
        Logger.v(tag2, String.format("%s: requiresAppInstall", getClass().getSimpleName()));
        return delegate.requiresAppInstall();
    }

    @Override
    public boolean canConfirmInstall() {
        Logger.v(tag2, String.format("%s: canLaunchAppStore", getClass().getSimpleName()));
        return delegate.canConfirmInstall();
    }

    @Override
    public boolean canCancelInstall() {
        Logger.v(tag2, String.format("%s: canConfirmAppInstall", getClass().getSimpleName()));
        return delegate.canCancelInstall();
    }

    @Override
    public void confirmAppInstall(ICommandCallback<Boolean> callback) {
        Logger.v(tag2, String.format("%s: confirmAppInstall", getClass().getSimpleName()));
        delegate.confirmAppInstall(callback);
    }

    @Override
    public void pollAppInstall(ICommandCallback<Boolean> callback) {
        Logger.v(tag2, String.format("%s: pollAppInstalled", getClass().getSimpleName()));
        delegate.pollAppInstall(callback);
    }

    @Override
    public void cancelAppInstall(ICommandCallback<Boolean> callback) {
        Logger.v(tag2, String.format("%s: cancelAppInstall", getClass().getSimpleName()));
        delegate.cancelAppInstall(callback);
    }

    @Override
    public boolean supportsVolume() {
        return delegate.supportsVolume();
    }

    @Override
    public int getResponsivenessCheckLevel() {
        Logger.v(tag2, String.format("%s: getResponsivenessCheckLevel", getClass().getSimpleName()));
        return delegate.getResponsivenessCheckLevel();
    }

    @Override
    public int getNumberOfPairingDigits() {
        Logger.v(tag2, String.format("%s: getNumberOfPairingDigits", getClass().getSimpleName()));
        return delegate.getNumberOfPairingDigits();
    }

    @Override
    public void setVolume(float volume) {
        delegate.setVolume(volume);
    }

    @Override
    public boolean supportsAppLaunch() {
        return delegate.supportsAppLaunch();
    }

    @Override
    public boolean requiresPairing() {
        Logger.v(tag2, String.format("%s: requiresPairing", getClass().getSimpleName()));
        return delegate.requiresPairing();
    }

    @Override
    public float getVolume() {
        return delegate.getVolume();
    }

    @Override
    public boolean isMuted() {
        return delegate.isMuted();
    }

    @Override
    public boolean usesDeviceClass() {
        return delegate.usesDeviceClass();
    }

    @Override
    public String toString() {
        // Returns the delegate's text, so in logs a wrapper cannot be told apart from the
        // controller it wraps.
        return delegate.toString();
    }

}
