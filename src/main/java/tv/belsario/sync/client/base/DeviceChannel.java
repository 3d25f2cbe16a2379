/*
 * Base of a chain of sync clients for one channel. Each command method (play, seek, send, connect
 * and the rest) only writes a debug log line here, and subclasses override the ones they act on.
 * Incoming messages reach onReceive, which logs them and re-emits them to the receivers registered
 * on this object. A client can therefore listen to another emitter and be an emitter itself. The
 * class keeps the alias and config from connect, a connection state that only subclasses change,
 * and a start time for elapsed-time reporting.
 */
package tv.belsario.sync.client.base;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import androidx.annotation.StringDef;

import tv.belsario.api.VideoTrackInfo;
import tv.belsario.api.session.VideoTrackStatus;
import tv.belsario.command.VideoInfo;
import tv.belsario.config.api.SyncChannelConfig;
import tv.belsario.sync.IChannelProvider;
import tv.belsario.sync.channel.base.BaseChannel;
import tv.belsario.sync.channel.base.SyncMessageEmitter;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.StringUtils;
import tv.belsario.utils.BelsarioError;

/**
 * Base sync client for a channel; commands are only logged here and
 * received messages are re-emitted to the registered receivers.
 */

public abstract class DeviceChannel extends SyncMessageEmitter implements SyncMessageEmitter.SyncMessageReceiver {
	/**
	 * Every subclass uses this fixed tag too; the concrete class name goes into the message text
	 * instead.
	 */
	protected final String logTag = "BaseSyncClient";
    protected String channelAlias = "";
    private SyncChannelConfig channelConfig = null;
    /**
     * Never changed in this class; subclasses assign it.
     */
    protected DeviceChannel.ConnectionState state = ConnectionState.NOT_CONNECTED;
    protected IChannelProvider.IChannelStatusCallback statusCallback = null;
    /**
     * Null until setStartTime is called, which makes getElapsedTime return -1.
     */
    private Date startTime = null;

    /**
     * The class name goes first, cut by StringUtils.subString to a limit of 32 and padded to a
     * 32-character column. The message follows, logged at verbose level.
     */
    private void logEmit(SyncMessage message) {
        String tag = getClass().getSimpleName();
        String msg = String.format("%-32s %s",
                StringUtils.subString(tag, 32),
                message.toString());
        Logger.v(logTag, String.format("[EMIT] %s", msg));
    }

    public abstract BaseChannel getChannel();

    public void launchApplet(String appId) {
        Logger.d(logTag, String.format("LAUNCH_APPLET called %s", appId));
    }

    public void sendEvent(String name, JSONObject data) {
        Logger.d(logTag, "SEND EVENT called" + " with name=" + name + " and data=" + data);
    }

    public void setStartTime(Date ts) {
        startTime = ts;
    }

    public void play(VideoInfo info) {
        Logger.d(logTag, String.format("START called %s", info));
    }

    public void startVideo(VideoInfo info, long position) {
        Logger.d(logTag, String.format("START called %s at position %d", info, position));
    }

    public void stopVideo(VideoInfo info, @DeviceChannel.StopReason String reason) {
        Logger.d(logTag, String.format("STOP called %s with reason %s", info, reason));
    }

    public void setActiveTracks(VideoInfo info, List<VideoTrackInfo> activeTracks) {
        Logger.d(logTag, "SET ACTIVE TRACKS called");
    }

    /**
     * Only records the alias and config; no success callback is made and state is untouched. A
     * null channel keeps the previous alias and config and reports a GENERIC_ERROR failure, or
     * nothing when callback is also null.
     */
    public void connect(SyncChannelConfig channel, String alias, boolean isResumeConnect, IChannelProvider.IChannelStatusCallback callback) {
        Logger.d(logTag, String.format("Connect to channel = %s alias = %s", channel, alias));
        if (channel != null) {
            channelAlias = alias;
        	channelConfig = channel;
        } else if (callback != null) {
            callback.onConnectionFailure(BelsarioError.newError("GENERIC_ERROR", "Got null channel"));
        }
    }

    public void send(SyncMessage message, ICommandCallback callback) {
        Logger.d(logTag, String.format("SEND called %s", message));
    }

    public void disconnect() {
    	Logger.d(logTag, "DISCONNECT called");
    }

    public void exit(@DeviceChannel.DisconnectReason String reason) {
        Logger.d(logTag, "EXIT called - reason: " + reason);
    }

    public void pause(VideoInfo info) {
        Logger.d(logTag, String.format("PAUSE called %s", info));
    }

    public void seek(VideoInfo info, long position) {
        Logger.d(logTag, String.format("SEEK called %s to position %d", info, position));
    }

    public enum ConnectionState {
        CONNECTING,        // The phone has attempted to connect to the screen app.
        CONNECTED,        // The phone is connected, and can receive messages from the app.
        NOT_CONNECTED    // Any step in trying to connect has failed or disconnected.
    }


    public DeviceChannel.ConnectionState getConnectionState(){
        return state;
    }

    public void hello(String msgType) {
        Logger.d(logTag, "HELLO called");
    }

    /**
     * A plain base client always reports not ready.
     */
    public boolean isReady() {
        return false;
    }

    public VideoTrackStatus getVideoTrackStatus() {
        Logger.v(logTag, "GET TRACK STATUS called");
        return new VideoTrackStatus();
    }

    public long getElapsedTime() {
        // Milliseconds between the stored start time and the current wall clock; a start time set
        // 1500 ms ago gives 1500.
        return (startTime != null ? new Date().getTime() - startTime.getTime() : -1);
    }

    public IChannelProvider.IChannelStatusCallback getStatusCallback() {
        return statusCallback;
    }

    public SyncChannelConfig getChannelConfig() {
        return channelConfig;
    }

    public String getAlias() {
        return channelAlias;
    }

    public String getChannelId() {
        BaseChannel channel = getChannel();
        // An empty string when getChannel returns null.
        return (channel != null ? channel.getChannelID() : "");
    }

    // Logger
    protected void logState(){
        // Builds one row of left-aligned fixed-width columns: class name 32, alias 20, config
        // channel id 32 and state 16. Each value is first passed through StringUtils.subString
        // with its width so rows line up, and a missing config shows an empty id.
        final String CLASS_NAME_FORMAT = "%-32s";
        final String ALIAS_FORMAT = "%-20s";
        final String CHANNEL_NAME_FORMAT = "%-32s";
        final String CONNECTION_STATE_FORMAT = "%-16s";
        String logString = String.format(CLASS_NAME_FORMAT + " " +
                        ALIAS_FORMAT + " " +
                        CHANNEL_NAME_FORMAT + " " +
                        CONNECTION_STATE_FORMAT,
                StringUtils.subString(getClass().getSimpleName(), 32),
                StringUtils.subString(channelAlias, 20),
                StringUtils.subString(channelConfig != null ? channelConfig.getChannelId() : "", 32),
                StringUtils.subString(getConnectionState().toString(), 16));
        Logger.d(logTag, logString);
    }

    /**
     * Called by the emitter this client listens to. Logging comes before emitting, so the log line
     * precedes anything receivers do with the message.
     */
    public void onReceive(SyncMessage msg) {
        logEmit(msg);
        emit(msg);
    }

    /**
     * Source-retention string enum: Android lint checks that parameters marked StopReason get one
     * of these constants, but nothing is checked at run time.
     */
    @StringDef({
            STOP_BY_USER,
            STOP_IMPLICIT
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface StopReason { }

    public static final String
            STOP_BY_USER = "stop_by_user",
            STOP_IMPLICIT = "stop_implicit";

    /**
     * The same lint-only check applies to the reason passed to exit.
     */
    @StringDef({
            CONNECTION_FAILURE_REASON,
            APP_UNLAUNCHED_REASON,
            APP_DISCONNECTED_REASON,
            USER_DISCONNECT_REASON,
            WIFI_CHANGED_REASON,
            UNKNOWN_REASON_CODE
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface DisconnectReason { }

    /** reason for exiting this application */
    public static final String
            CONNECTION_FAILURE_REASON = "SCREEN_APP_CONNECTION_FAILURE",
            APP_UNLAUNCHED_REASON = "SCREEN_APP_UNLAUNCHED",
            APP_DISCONNECTED_REASON = "SCREEN_APP_DISCONNECTED",
            USER_DISCONNECT_REASON = "USER_INVOKED_DISCONNECT",
            WIFI_CHANGED_REASON = "WIFI_CHANGED",
            UNKNOWN_REASON_CODE = "UNKNOWN_REASON";
}
