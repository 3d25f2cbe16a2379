/*
 * Base class for controlling a remote playback device. It holds the Device, a DeviceConfig
 * supplied through setConfig, and a DeviceChannel field that this class reads but never assigns.
 * Capability queries read flags from the config and answer false or 0 while no config is set.
 * Pairing, key, install and launch operations default to failing their callback with
 * ABSTRACT_METHOD_NOT_IMPLEMENTED for subclasses to override. Media commands, events and applet
 * launches are forwarded to the channel, so it must be assigned before they are called, and
 * derived states such as isAvailable combine the config-based queries.
 */
package tv.belsario.device.remote.controller;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import tv.belsario.api.VideoTrackInfo;
import tv.belsario.api.session.VideoTrackStatus;
import tv.belsario.command.VideoInfo;
import tv.belsario.device.Device;
import tv.belsario.video.session.CurrentVideoModel;
import tv.belsario.device.remote.RemoteKeyCode;
import tv.belsario.channel.GoogleCastDevice;
import tv.belsario.sync.client.base.DeviceChannel;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public abstract class DeviceController implements InstallChecker, AppInstallHandler,
        PairingStatusHandler, PairingRequestHandler, MediaChannel {

    /**
     * Status levels ordered from no connection up to playing.
     */
    public static final int STATUS_NONE      = 0;
    public static final int STATUS_CONNECTING = 1;
    public static final int STATUS_CONNECTED = 2;
    public static final int STATUS_PLAYING   = 3;


    private final String tag = "DeviceController";
    /**
     * Null until setConfig is called; every config-backed query in this class checks for null
     * first.
     */
    protected DeviceConfig config;
    /**
     * Public and never assigned here; sendEvent, the media commands, startApplet and
     * getVideoTrackStatus dereference it directly, while isConnected checks it for null.
     */
    public DeviceChannel channel;
    public Device device;


    /**
     * Retained only in source, so the annotation has no effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ControllerType{}
    public DeviceChannel getChannel() {
        return channel;
    }

    /**
     * Volume, mute and playback-listener methods default to doing nothing, with getVolume
     * answering 0 and isMuted false, so a subclass without these features needs no override.
     */
    public void setVolume(float newVolume){};

    public DeviceController(Device device) {
        this.device = device;
    }
    public void sendEvent(String eventName, JSONObject jsonObject) {
        Logger.d(tag,"Send event = "+eventName + " with data = " +jsonObject);
        channel.sendEvent(eventName, jsonObject);
    }
    /**
     * The default answers the callback with a failure rather than silently dropping it, so a
     * caller is never left waiting on a controller that doesn't override this.
     */
    @Override
    public void confirmPairing(String secretCode, ICommandCallback<Boolean> callback) {
        callback.onFailure(BelsarioError.newError("ABSTRACT_METHOD_NOT_IMPLEMENTED", "Confirm pairing is not implemented"));

    }
    public void setConfig(DeviceConfig deviceConfig) {
        config = deviceConfig;
    }
    /**
     * With no config this logs and answers false rather than throwing; the same fallback is used
     * by every config-backed query below.
     */
    public boolean supportsAppLaunch() {
        if (config == null) {
            Logger.wtf();
            return false;
        }

        return config.appLaunchSupported;
    }
    public void addPlaybackListener(PlaybackListener listener) {};
    public void removePlaybackListener(PlaybackListener listener) {};
    public int getResponsivenessCheckLevel() {
        return 0;
    }
    public boolean supportsVolume() {
        if (config == null) {
            Logger.wtf();
            return false;
        }

        return config.volumeControlSupported;
    }
    /**
     * Passes the channel's track status straight through, so it needs an assigned channel.
     */
    public VideoTrackStatus getVideoTrackStatus() {
        return channel.getVideoTrackStatus();
    };
    public float getVolume() { return 0;};

    @Override
    public void checkPairing(ICommandCallback<Boolean> callback) {
        callback.onFailure(BelsarioError.newError("ABSTRACT_METHOD_NOT_IMPLEMENTED", "Check pairing is not implemented")) ;
    }
    @Override
    public int getNumberOfPairingDigits() {
        if (config == null) {
            Logger.wtf();
            return 0;
        }

        return config.pinLength;
    }
    public void sendKey(RemoteKeyCode key, ICommandCallback<Boolean> callback) {
        callback.onFailure(BelsarioError.newError("ABSTRACT_METHOD_NOT_IMPLEMENTED", "sendKey: invoked on device that doesn't implement it.")) ;
    }
    @Override
    public boolean requiresPairing() {
        if (config == null) {
            Logger.wtf();
            return false;
        }

        return config.pairingRequired;
    }

    /**
     * The default reports failure through launchCallback; SyncDeviceController adds a separate
     * launch method rather than overriding this.
     */
    public void launchAndConnect(HashMap<String, String> deepLink, boolean resumePlayback, LaunchHandler.LaunchCallback launchCallback) {
        launchCallback.onFailure(BelsarioError.newError("ABSTRACT_METHOD_NOT_IMPLEMENTED", "launchAndConnect() not implemented")) ;
    }

    public void setMute(boolean mute) {};
    /**
     * Stopping the current video only happens on idle timeout, and the channel is only
     * disconnected when reason is USER_INVOKED_DISCONNECT; other reasons leave it connected.
     * reason must not be null.
     */
    public void disconnect(boolean isIdleTimeout, String reason) {
        Logger.d(tag, "In Disconnect shouldStopVideo = " + isIdleTimeout);

        if (isIdleTimeout) {
            Logger.d(tag, "Calling stop video");
            CurrentVideoModel.getInstance().stopImplicit();
        }

        // The match ignores case, and any other reason skips the exit, so the channel stays
        // connected.
        if(reason.equalsIgnoreCase("USER_INVOKED_DISCONNECT")){
            channel.exit(reason);
        }
    }

    /**
     * Passes DeviceChannel.USER_DISCONNECT_REASON, so the channel exits only if that constant
     * equals USER_INVOKED_DISCONNECT ignoring case.
     */
    public void disconnect(boolean isIdleTimeout) {
        disconnect(isIdleTimeout, DeviceChannel.USER_DISCONNECT_REASON);
    }

    /**
     * Answers false when no channel is assigned, and true only while the channel reports
     * CONNECTED.
     */
    public boolean isConnected() {
        return channel != null && channel.getConnectionState() == DeviceChannel.ConnectionState.CONNECTED;
    }

    public int getPairingState() {
        return 0;
    }

    /**
     * Whether the device can be used without pairing first.
     */
    public boolean isPaired() {
        // Derived from config alone: with no config requiresPairing is false, so the device counts
        // as paired.
        return !requiresPairing();
    }

    public boolean isUnpaired() {
        return !isPaired();
    }

    public boolean isControllable() {
        return supportsAppLaunch();
    }

    public boolean isAvailable() {
        // Example: appLaunchSupported true and pairingRequired false make the device available;
        // with no config supportsAppLaunch is false, so it is unavailable even though isPaired is
        // true.
        return isControllable() && isPaired();
    }

    public boolean supportsAppStatus() {
        // App status support is tied to the appInstallEnabled flag through requiresAppInstall.
        return requiresAppInstall();
    }

    public int getPinLength() {
        // Returns config.pinLength, or 0 with no config.
        return getNumberOfPairingDigits();
    }

    public int getAppInstallState() {
        return 0;
    }

    public boolean supportsSeek() {
        return true;
    }

    public boolean supportsSubtitles() {
        return true;
    }

    public void startApplet(String appName, ICommandCallback<Boolean> callback) {
        channel.launchApplet(appName);
        // Reports success right after asking the channel, without waiting for the applet to actually
        // start.
        callback.onSuccess(true);
    }


    /**
     * Subclasses must report whether their app, or any app, is running through the callback.
     */
    public abstract void isAppRunning(ICommandCallback<Boolean> callback);
    public abstract  void isAnyAppRunning(ICommandCallback<Boolean> callback);



    // install checker
    @Override
    public void checkAppInstalled(ICommandCallback<Boolean> callback) {
        callback.onFailure(BelsarioError.newError("ABSTRACT_METHOD_NOT_IMPLEMENTED", "Is app installed check is not implemented")) ;
    }
    @Override
    public boolean requiresAppInstall() {
        if (config == null) {
            Logger.wtf();
            return false;
        }

        return config.appInstallEnabled;
    }

    // app install handler
    @Override
    public void launchAppStore(ICommandCallback<Boolean> callback) {
        callback.onFailure(BelsarioError.newError("ABSTRACT_METHOD_NOT_IMPLEMENTED", "launchAppStore() not implemented")) ;
    }
    @Override
    public void confirmAppInstall(ICommandCallback<Boolean> callback) {
        callback.onFailure(BelsarioError.newError("ABSTRACT_METHOD_NOT_IMPLEMENTED", "confirmAppInstall() not implemented")) ;
    }
    @Override
    public boolean canConfirmInstall() {
        if (config == null) {
            Logger.wtf();
            return false;
        }

        return config.confirmInstallEnabled;
    }
    @Override
    public void cancelAppInstall(ICommandCallback<Boolean> callback) {
        callback.onFailure(BelsarioError.newError("ABSTRACT_METHOD_NOT_IMPLEMENTED", "cancelAppInstall() not implemented")) ;
    }
    @Override
    public boolean canCancelInstall() {
        if (config == null) {
            Logger.wtf();
            return false;
        }

        return config.cancelInstallEnabled;
    }
    @Override
    public void pollAppInstall(ICommandCallback<Boolean> callback) {
        callback.onFailure(BelsarioError.newError("ABSTRACT_METHOD_NOT_IMPLEMENTED", "pollAppInstalled() not implemented")) ;
    }

    //
    // Media Channel
    //
    @Override
    public void startVideo(VideoInfo videoInfo) {
        // Delegates with position 0, so overriding loadVideo also changes how startVideo behaves.
        loadVideo(videoInfo, 0);
    }
    @Override
    public void loadVideo(VideoInfo videoInfo, long position) {
        // channel.getAlias() is called while building the log line, so a missing channel fails
        // before the command is sent.
        Logger.d(tag, String.format("START_VIDEO: Sending command on channel=%s for video=%s", channel.getAlias(), videoInfo));
        channel.startVideo(videoInfo, position);
    }
    @Override
    public void stop(VideoInfo videoInfo, String source) {
        channel.stopVideo(videoInfo, source);
    }
    public void setActiveTracks(VideoInfo videoInfo, List<VideoTrackInfo> tracksToActivate) {
        channel.setActiveTracks(videoInfo, tracksToActivate);
    }
    @Override
    public void pause(VideoInfo info) {
        channel.pause(info);
    }
    @Override
    public void seek(VideoInfo info, long position) {
        channel.seek(info, position);
    }
    @Override
    public void play(VideoInfo info) {
        channel.play(info);
    }
    @Override
    public boolean isVideoInProgress() {
        // Reports the channel's readiness as the in-progress answer.
        return channel.isReady();
    }

    public boolean isMuted() {
        return false;
    }



    /**
     * True only when the config names GoogleCastDevice exactly; Class.equals does not match
     * subclasses.
     */
    public boolean usesDeviceClass() {
        if (config == null ||
                config.deviceClass == null) {
            return false;
        }

        return config.deviceClass.equals(GoogleCastDevice.class);
    }

    @Override
    public String toString() {
        // Reads the device fields directly, so device must be non-null.
        return String.format("[Device TYP:%s MAN:%s MOD:%s IP:%s MOD#:%s ID:%s]",
                this.device.getType(), this.device.manufacturer, this.device.modelName, this.device.ipAddress, this.device.modelNumber, this.device.id);
    }

}
