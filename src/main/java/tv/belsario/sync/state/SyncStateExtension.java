/*
 * Tracks the remote player's state by registering a SyncMessageState as a receiver, and holds back
 * the connection-success callback until at least one message has arrived. connect, onStart and
 * reset all wipe the state and the notified flag, so each session reports success afresh. isReady
 * and getVideoTrackStatus answer from that state.
 */
package tv.belsario.sync.state;

import tv.belsario.api.session.VideoTrackStatus;
import tv.belsario.command.VideoInfo;
import tv.belsario.config.api.SyncChannelConfig;
import tv.belsario.sync.client.base.DeviceChannel;
import tv.belsario.sync.client.extension.MessageHandler;
import tv.belsario.sync.IChannelProvider;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.utils.BelsarioError;

public class SyncStateExtension extends MessageHandler {

    private SyncMessageState state;
    /**
     * True once success has been reported for the current session; keeps it from being reported
     * twice.
     */
    private boolean connectedNotified;

    public SyncStateExtension(DeviceChannel deviceChannel) {
        super(deviceChannel);
    }

    @Override
    public void onStart(VideoInfo video, long position) {
        super.onStart(video, position);
        // Clear the state
        state.reset();
        connectedNotified = false;
    }

    @Override
    public void connect(SyncChannelConfig syncChannelConfig, String alias, boolean isResumeConnect, IChannelProvider.IChannelStatusCallback callback) {
        // Ensure state is no longer valid
        state.reset();
        connectedNotified = false;

        wrapped.connect(syncChannelConfig, alias, isResumeConnect, new IChannelProvider.IChannelStatusCallback() {
            @Override
            public void onConnectionFailure(BelsarioError reason) {
                callback.onConnectionFailure(reason);
            }

            @Override
            public void onConnectionSuccess() {
                // If no message has arrived yet, success is swallowed here and reported later from
                // onReceive.
                if (state.hasReceivedMessage) {
                    callback.onConnectionSuccess();
                    connectedNotified = true;
                }
            }

            @Override
            public void onDisconnection(BelsarioError reason) {
                callback.onDisconnection(reason);
            }
        });
    }

    @Override
    public void reset() {
        super.reset();

        // Clear the state
        state.reset();
        connectedNotified = false;
    }

    @Override
    public boolean isReady() {
        // Ready only while the last hello or status message showed a video in progress.
        return state.videoInProgress;
    }

    @Override
    public VideoTrackStatus getVideoTrackStatus() {
        // Returns the state's own object, which is replaced rather than updated on the next clear
        // or status update.
        return getState().closedCaptions;
    }

    @Override
    protected void onInit() {
        state = new SyncMessageState();
        connectedNotified = false;
        addReceiver(state);
    }

    public SyncMessageState getState() {
        return state;
    }

    @Override
    public void onReceive(SyncMessage message) {
        super.onReceive(message);
        // First message after a held-back success: report it through the status callback, once.
        if (!connectedNotified && state.hasReceivedMessage) {
            if (getStatusCallback() != null) {
                getStatusCallback().onConnectionSuccess();
                connectedNotified = true;
            }
        }
    }
}
