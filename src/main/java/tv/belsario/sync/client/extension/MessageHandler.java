/*
 * Wraps another DeviceChannel in a decorator chain: commands and queries are forwarded to the
 * wrapped client, travelling inward to the innermost client that is not a MessageHandler. The
 * hooks onPlay, onStop, onPause and onSeek can veto their command by returning false, while
 * onStart and onTextTracks only observe before the call is always forwarded. Messages travel the
 * other way: this handler registers as a receiver of the wrapped client and passes each message on
 * to its own receivers unless shouldFilter rejects it. reset, getRoot and logChain walk the chain
 * recursively.
 */
package tv.belsario.sync.client.extension;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import tv.belsario.api.VideoTrackInfo;
import tv.belsario.api.session.VideoTrackStatus;
import tv.belsario.command.VideoInfo;
import tv.belsario.config.api.SyncChannelConfig;
import tv.belsario.sync.client.base.DeviceChannel;
import tv.belsario.sync.IChannelProvider;
import tv.belsario.sync.channel.base.BaseChannel;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;

/**
 * This class wraps a sync client
 */

public class MessageHandler extends DeviceChannel {

    /**
     * The handler's own state and statusCallback fields from DeviceChannel go unused by the
     * forwarding methods, which read everything from this client.
     */
    public DeviceChannel wrapped;

    /**
     * Registering as a receiver of the wrapped client routes its messages into this onReceive.
     * onInit runs after wrapped is set.
     */
    public MessageHandler(DeviceChannel toWrap) {
        this.wrapped = toWrap;
        wrapped.addReceiver(this);
        // Runs inside this constructor, so a subclass's onInit executes before that subclass's own
        // constructor body and field initializers; a field initializer there would overwrite what
        // onInit set.
        onInit();
    }

    protected void onInit() {
        //To allow inheriting classes to init state
    }

    public BaseChannel getChannel() {
        return wrapped.getChannel();
    }

    public void launchApplet(String appId) {
        wrapped.launchApplet(appId);
    }

    public void sendEvent(String name, JSONObject data) {
        wrapped.sendEvent(name, data);
    }

    public void setStartTime(Date ts) {
        wrapped.setStartTime(ts);
    }
    public void play(VideoInfo info) {
        // A false result from onPlay drops the command here, so no inner client sees it.
        if (onPlay(info)) {
            wrapped.play(info);
        }
    }

    public void startVideo(VideoInfo info, long position) {
        // Unlike play, the hook's outcome cannot stop the forwarded call.
        onStart(info, position);
        wrapped.startVideo(info, position);
    }

    public void stopVideo(VideoInfo info, @StopReason String reason) {
        if (onStop(info, reason)) {
            wrapped.stopVideo(info, reason);
        }
    }

    public void setActiveTracks(VideoInfo info, List<VideoTrackInfo> activeTracks) {
        onTextTracks(info, activeTracks);
        wrapped.setActiveTracks(info, activeTracks);
    }

    public void connect(SyncChannelConfig channel, String alias, boolean isResumeConnect, IChannelProvider.IChannelStatusCallback callback) {
        wrapped.connect(channel, alias, isResumeConnect, callback);
    }

    public void send(SyncMessage message, ICommandCallback callback) {
        wrapped.send(message, callback);
    }

    // Decides whether a received message is passed on to this handler's receivers
    protected boolean shouldFilter(SyncMessage msg) {
        // Returning true lets the message through; false is what blocks it.
        return true;
    }

    public void disconnect() {
        wrapped.disconnect();
    }

    public void exit(@DisconnectReason String reason) {
        wrapped.exit(reason);
    }

    public void pause(VideoInfo info) {
        if (onPause(info)) {
            wrapped.pause(info);
        }
    }

    public void seek(VideoInfo info, long position) {
        if (onSeek(info, position)) {
            wrapped.seek(info, position);
        }
    }


    protected boolean onStop(VideoInfo info, @StopReason String reason) {
        return true;
    }

    public DeviceChannel.ConnectionState getConnectionState(){
        return wrapped.getConnectionState();
    }

    public void hello(String msgType) {
        wrapped.hello(msgType);
    }

    protected boolean onPlay(VideoInfo mainVideoInfo) {
        return true;
    }


    public void onStart(VideoInfo mainVideoInfo, long position) {
    }

    public void onTextTracks(VideoInfo info, List<VideoTrackInfo> tracks) {
    }

    /**
     * Clears the state each handler keeps, down the chain.
     */
    public void reset() {
        // Only forwards; the recursion stops at the first client that is not a MessageHandler,
        // which is not reset by this call.
        if (wrapped instanceof MessageHandler) {
            ((MessageHandler) wrapped).reset();
        }
    }

    public boolean isReady() {
        return wrapped.isReady();
    }

    protected boolean onPause(VideoInfo info) {
        return true;
    }

    protected boolean onSeek(VideoInfo info, long position) {
        return true;
    }

    public VideoTrackStatus getVideoTrackStatus() {
        return wrapped.getVideoTrackStatus();
    }

    public long getElapsedTime() {
        return wrapped.getElapsedTime();
    }

    public IChannelProvider.IChannelStatusCallback getStatusCallback() {
       return wrapped.getStatusCallback();
    }

    @Override
    public SyncChannelConfig getChannelConfig() {
        return wrapped.getChannelConfig();
    }

    public String getAlias() {
        return wrapped.getAlias();
    }

    public String getChannelId() {
        return wrapped.getChannelId();
    }

    /**
     * Follows wrapped links until one is not a MessageHandler; for handler A wrapping handler B
     * wrapping base client C, A.getRoot() returns C.
     */
    public DeviceChannel getRoot() {
        if (wrapped instanceof MessageHandler) {
            return ((MessageHandler) wrapped).getRoot();
        } else {
            return wrapped;
        }
    }

    /**
     * Logs outermost first: for A wrapping B wrapping C, A and B are logged as extensions, then C
     * as the base.
     */
    public void logChain() {
        Logger.v(logTag, String.format("[Sync Extension] %s",
                getClass().getSimpleName()));
        if (wrapped instanceof MessageHandler) {
            ((MessageHandler) wrapped).logChain();
        } else {
            Logger.v(logTag, String.format("[Sync Base] %s", wrapped.getClass().getSimpleName()));
        }
    }

    /**
     * A message rejected by shouldFilter is neither logged nor emitted to this handler's
     * receivers.
     */
    public void onReceive(SyncMessage message) {
        if (shouldFilter(message)) {
            super.onReceive(message);
        }    }
}
