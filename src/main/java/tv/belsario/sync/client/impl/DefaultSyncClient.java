/*
 * A DeviceChannel that turns each player command into a sync message and sends it over a
 * BaseChannel made by SyncChannelFactory. Each overridden command first calls the superclass
 * version, then builds its message and routes it through send. send forwards to the channel only
 * when one exists, so commands issued before connect or setChannel reach nothing beyond the
 * superclass. connect creates or replaces the channel, registers this object as a receiver, tracks
 * connection state through the channel callbacks and relays them to the caller's callback. Each
 * incoming message stamps the start time.
 */
package tv.belsario.sync.client.impl;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import tv.belsario.api.VideoStreamInfo;
import tv.belsario.api.VideoTrackInfo;
import tv.belsario.command.VideoInfo;
import tv.belsario.config.api.SyncChannelConfig;
import tv.belsario.sync.client.base.DeviceChannel;
import tv.belsario.sync.IChannelProvider;
import tv.belsario.sync.channel.base.BaseChannel;
import tv.belsario.sync.channel.factory.SyncChannelFactory;
import tv.belsario.sync.message.ClosedCaptionsMessage;
import tv.belsario.sync.message.ExitMessage;
import tv.belsario.sync.message.HelloMessage;
import tv.belsario.sync.message.LaunchAppletMessage;
import tv.belsario.sync.message.PauseMessage;
import tv.belsario.sync.message.PlayMessage;
import tv.belsario.sync.message.SeekMessage;
import tv.belsario.sync.message.StartMessage;
import tv.belsario.sync.message.StopMessage;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.sync.message.SyncMessageEvent;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class DefaultSyncClient extends DeviceChannel {
    private static final String TAG = "DefaultSyncClient";

    /**
     * Null until connect, the package-private constructor or setChannel supplies one. disconnect
     * does not clear it.
     */
    private BaseChannel channel;


    /**
     * Changes only in connect, its callbacks and disconnect. setChannel leaves it untouched.
     */
    private ConnectionState state = ConnectionState.NOT_CONNECTED;

    public DefaultSyncClient() {
        super();
    }

    /**
     * Injects a channel without connecting, so state stays NOT_CONNECTED until connect is called.
     */
    DefaultSyncClient(BaseChannel baseChannel) {
        this();
        this.channel = baseChannel;
    }

    @Override
    public BaseChannel getChannel() {
        return channel;
    }

    @Override
    public void launchApplet(String applet) {
        super.launchApplet(applet);
        LaunchAppletMessage message = new LaunchAppletMessage(applet);
        // A null callback means the caller gets no delivery result. The same holds for every
        // command below.
        send(message, null);
    }


    @Override
    public void sendEvent(String eventName, JSONObject jsonObject) {
        super.sendEvent(eventName, jsonObject);
        SyncMessageEvent message = new SyncMessageEvent();
        message.setEventName(eventName);
        message.setEventData(jsonObject);

        send(message, null);
        Logger.d(TAG, String.format("[%s] Sent EVENT message %s", getClass().getSimpleName(), message));
    }

    @Override
    public void play(VideoInfo videoInfo) {
        super.play(videoInfo);

        // The message carries no data from videoInfo.
        PlayMessage message = new PlayMessage();
        send(message, null);
        Logger.d(TAG, String.format("[%s] Sent PLAY message %s", getClass().getSimpleName(), message));

    }


    @Override
    public void startVideo(VideoInfo videoInfo, long startPositionMillis) {
        super.startVideo(videoInfo, startPositionMillis);
        StartMessage message = new StartMessage(startPositionMillis);
        // videoInfo, its stream info and its metadata are all dereferenced without checks, so none
        // of them may be null.
        message.setTitle(videoInfo.getTitle());
        message.setGUID(videoInfo.getGuid());
        message.setVideoURL(videoInfo.getStreamInfo().getVideoURL());
        message.setIsLive(videoInfo.isLive());
        message.setImageURL(videoInfo.getImageUrl());

        message.setVideoDescription(videoInfo.getMetadata().getDescription());

        // The cue points are copied into a new ArrayList, so the message holds its own list rather
        // than the metadata's.
        ArrayList<Long> cuepoints = new ArrayList<>(videoInfo.getMetadata().getCuePoints());
        message.setCuepoints(cuepoints);

        message.setCustomMetadata(videoInfo.getMetadata().getCustomMetadata());

        // Protocol and DRM types and their fields.
        VideoStreamInfo streamInfo = videoInfo.getStreamInfo();
        message.setProtocolType(streamInfo.getScreenProtocol().getValue());
        message.setDrmType(streamInfo.getDRM().getValue());
        message.setDrmLicenseURL(streamInfo.getDrmLicenseURL());
        message.setDrmCustomData(streamInfo.getDrmCustomData());
        message.setCustomStreamInfo(streamInfo.getCustomStreamInfo());

        send(message, null);
        Logger.d(TAG, String.format("[%s] Sent START_VIDEO message %s", getClass().getSimpleName(), message));

    }

    @Override
    public void stopVideo(VideoInfo videoInfo, String parameter) {
        super.stopVideo(videoInfo, parameter);
        StopMessage message = new StopMessage();
        message.setParam(parameter);
        send(message, null);
        Logger.d(TAG, String.format("[%s] Sent STOP message %s", getClass().getSimpleName(), message));
    }

    @Override
    public void setActiveTracks(VideoInfo videoInfo, List<VideoTrackInfo> list) {

        // A null list sends nothing. An empty list sends an empty parameter. Otherwise only the
        // first track's id is used: tracks with ids 7 and 9 send "7".
        if (list == null) {
            Logger.w(TAG, "Trying to set active tracks with null list!");
            return;
        }

        String param = "";

        if (!list.isEmpty()) {
            param = String.valueOf(list.get(0).getId());
        }
        ClosedCaptionsMessage message = new ClosedCaptionsMessage(param);
        send(message, null);
        Logger.v(TAG, String.format("[%s] Sent CLOSED CAPTIONS message %s", getClass().getSimpleName(), message));
    }


    @Override
    public void connect(final SyncChannelConfig channelConfig, final String clientId, boolean visualBackgrounding, final IChannelProvider.IChannelStatusCallback callback) {
        super.connect(channelConfig, clientId, visualBackgrounding, callback);
        // The callback is stored in a field that the inner callbacks read when they fire, so a
        // later connect call redirects notifications from an earlier attempt to the newer
        // callback.
        this.statusCallback = callback;

        // If the existing channel has the same id as the config, the channel and alias are kept
        // and clientId is ignored. A different id disconnects the old channel and replaces it.
        if (channel != null) {
            if (!channel.getChannelID().equals(channelConfig.getChannelId())) {
                channel.disconnect();
                channel = null;
                channel = SyncChannelFactory.create(channelConfig);
                this.channelAlias = clientId;
            }
        } else {
            channel = SyncChannelFactory.create(channelConfig);
            this.channelAlias = clientId;
        }

        // Resetting last message time
        setStartTime(null);
        // The receiver is added on every connect, including when the channel is reused.
        channel.addReceiver(this);
        // Stays CONNECTING until the channel reports one of the three outcomes below.
        state = ConnectionState.CONNECTING;

        channel.connect(new IChannelProvider.IChannelStatusCallback() {
            @Override
            public void onConnectionFailure(BelsarioError error) {
                state = ConnectionState.NOT_CONNECTED;
                logState();
                statusCallback.onConnectionFailure(error);
            }

            @Override
            public void onConnectionSuccess() {
                state = ConnectionState.CONNECTED;
                logState();
                statusCallback.onConnectionSuccess();
            }

            @Override
            public void onDisconnection(BelsarioError error) {
                state = ConnectionState.NOT_CONNECTED;
                logState();
                statusCallback.onDisconnection(error);
            }
        });
    }

    /**
     * Only replaces the reference: it neither registers this receiver nor changes state.
     */
    public void setChannel(BaseChannel channel) {
        this.channel = channel;
    }

    @Override
    public void send(SyncMessage message, ICommandCallback callback) {
        super.send(message, callback);
        // Without a channel the message is dropped after the superclass call, and the callback is
        // not invoked here.
        if (channel != null) {
            channel.send(message, callback);
        }
    }

    @Override
    public void disconnect() {
        super.disconnect();
        // The channel is disconnected but kept, so a later connect with the same channel id reuses
        // it.
        if (channel != null) {
            channel.disconnect();
        }
        state = ConnectionState.NOT_CONNECTED;
        logState();
    }

    @Override
    public void exit(String parameter) {
        super.exit(parameter);
        ExitMessage message = new ExitMessage();
        // A null or empty parameter leaves the param unset. For example, "Resume" is sent as
        // "resume".
        if (!TextUtils.isEmpty(parameter)) {
            // The parameter is sent in lowercase
            message.setParam(parameter.toLowerCase());
        }
        send(message, null);
        Logger.d(TAG, String.format("[%s] Sent EXIT message %s", getClass().getSimpleName(), message));

    }

    @Override
    public void pause(VideoInfo videoInfo) {
        super.pause(videoInfo);
        PauseMessage message = new PauseMessage();
        send(message, null);
        Logger.d(TAG, String.format("[%s] Sent PAUSE message %s", getClass().getSimpleName(), message));
    }


    @Override
    public void seek(VideoInfo videoInfo, long videoPositionMillis) {
        super.seek(videoInfo, videoPositionMillis);
        SeekMessage message = new SeekMessage(videoPositionMillis);
        send(message, null);
        Logger.d(TAG, String.format("[%s] Sent SEEK message %s", getClass().getSimpleName(), message));
    }

    @Override
    public ConnectionState getConnectionState() {
        return state;
    }

    @Override
    public void hello(String version) {
        super.hello(version);
        HelloMessage helloMessage = new HelloMessage();
        // The version string is carried in the message's type field.
        helloMessage.setType(version);

        send(helloMessage, null);
        Logger.d(TAG, String.format("[%s] Sent HELLO message %s", getClass().getSimpleName(), helloMessage));

    }

    @Override
    public void onReceive(SyncMessage newMsg) {
        super.onReceive(newMsg);
        // Each received message records the current time, which connect clears back to null.
        setStartTime(new Date());
    }
}
