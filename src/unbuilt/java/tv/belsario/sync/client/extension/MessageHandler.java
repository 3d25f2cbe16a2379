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
     * Decorator target. Every call not filtered below is forwarded here.
     */
    public DeviceChannel wrapped;

    /**
     * Registering as a receiver of the wrapped client routes its messages into this onReceive.
     * init runs after wrapped is set.
     */
    public MessageHandler(DeviceChannel toWrap) {
        this.wrapped = toWrap;
        wrapped.addReceiver(this);
        init();
    }

    /**
     * Called from the base constructor, so it runs before the subclass constructor body.
     */
    protected void init() {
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
    /**
     * Playback commands pass through the should* hooks. A false result drops the command silently,
     * with no callback.
     */
    public void startPlayback(VideoInfo info) {
        if (shouldStart(info)) {
            wrapped.startPlayback(info);
        }
    }

    public void startAt(VideoInfo info, long position) {
        if (shouldStartAt(info, position)) {
            wrapped.startAt(info, position);
        }
    }

    public void stopPlayback(VideoInfo info, @StopReason String reason) {
        if (shouldStop(info, reason)) {
            wrapped.stopPlayback(info, reason);
        }
    }

    public void setActiveTracks2(VideoInfo info, List<VideoTrackInfo> activeTracks) {
        wrapped.setActiveTracks2(info, activeTracks);
    }

    public void connect(SyncChannelConfig channel, String alias, boolean isResumeConnect, IChannelProvider.IChannelStatusCallback callback) {
        wrapped.connect(channel, alias, isResumeConnect, callback);
    }

    public void sendMessage(SyncMessage message, ICommandCallback callback) {
        wrapped.sendMessage(message, callback);
    }

    // Decides whether a received message is passed on to this handler's receivers
    protected boolean shouldReceive(SyncMessage msg) {
        return true;
    }

    public void disconnect() {
        wrapped.disconnect();
    }

    public void exit(@DisconnectReason String reason) {
        wrapped.exit(reason);
    }

    public void pause2(VideoInfo info) {
        if (shouldPause(info)) {
            wrapped.pause2(info);
        }
    }

    public void seek2(VideoInfo info, long position) {
        if (shouldSeek(info, position)) {
            wrapped.seek2(info, position);
        }
    }


    protected boolean shouldStop(VideoInfo info, @StopReason String reason) {
        return true;
    }

    public DeviceChannel.ConnectionState getState(){
        return wrapped.getState();
    }

    public void hello(String msgType) {
        wrapped.hello(msgType);
    }

    protected boolean shouldStart(VideoInfo mainVideoInfo) {
        return true;
    }


    protected boolean shouldStartAt(VideoInfo mainVideoInfo, long position) {
        return true;
    }

    public boolean isReady() {
        return wrapped.isReady();
    }

    protected boolean shouldPause(VideoInfo info) {
        return true;
    }

    protected boolean shouldSeek(VideoInfo info, long position) {
        return true;
    }

    public VideoTrackStatus getTrackStatus() {
        return wrapped.getTrackStatus();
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
     * Follows the chain of wrappers down to the first client that is not a MessageHandler.
     */
    public DeviceChannel getRoot() {
        if (wrapped instanceof MessageHandler) {
            return ((MessageHandler) wrapped).getRoot();
        } else {
            return wrapped;
        }
    }

    /**
     * Logs the outermost handler first, then each inner one, with the base client last.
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
     * A message rejected by shouldReceive is neither logged nor emitted to this handler's
     * receivers.
     */
    public void onReceive(SyncMessage message) {
        if (shouldReceive(message)) {
            super.onReceive(message);
        }    }
}
