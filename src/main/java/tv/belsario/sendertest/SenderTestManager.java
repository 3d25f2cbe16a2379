/*
 * Creates a SenderTestClient, registers itself as a receiver on its channel, then launches and
 * connects; connection results are only logged. onReceive ignores everything except "req"
 * video-info messages that arrive while a client exists. It looks up the video by GUID and replies
 * on the same channel with either the info or the error. stop unregisters and disconnects, then
 * clears the client so late messages are dropped.
 */
package tv.belsario.sendertest;

import tv.belsario.channel.SenderTestClient;
import tv.belsario.command.VideoInfo;
import tv.belsario.device.remote.controller.LaunchHandler;
import tv.belsario.sendertest.client.ResultCallback2;
import tv.belsario.sync.channel.base.SyncMessageEmitter;
import tv.belsario.sync.message.SenderTestGetVideoInfoMessage;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.utils.BelsarioError;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;

/**
 * Runs while the config is in test mode: joins the sender test channel and answers each
 * "get video info" request (the GUID in its parameter) with what the host app tells about that
 * video.
 */
public class SenderTestManager implements SyncMessageEmitter.SyncMessageReceiver {
    private static final String TAG = "SenderTestManager";

    private SenderTestClient client;

    public void start() {
        client = new SenderTestClient();
        // The receiver is added before the connection starts, so no message sent right after
        // connecting is missed.
        client.getChannel().addReceiver(this);
        client.launchAndConnect(null, false, new LaunchHandler.LaunchCallback() {
            @Override
            public void onSuccess() {
                Logger.i(TAG, "Sender test channel connected");
            }

            @Override
            public void onFailure(BelsarioError error) {
                Logger.w(TAG, "Sender test channel failed: " + error.getMessage());
            }

            @Override
            public void onWarning(BelsarioError error) {
                Logger.w(TAG, "Sender test channel lost: " + error.getMessage());
            }

            // Busy-package errors are ignored.
            @Override
            public void onError(int errorCode, String busyPackageName, int busyPackageVersion) {
            }
        });
    }

    public void stop() {
        if (client != null) {
            // The receiver is removed before the disconnect. Clearing client afterwards makes
            // onReceive drop anything still in flight, and a second stop does nothing.
            client.getChannel().removeReceiver(this);
            client.disconnectFromSync();
            client = null;
        }
    }

    @Override
    public void onReceive(SyncMessage message) {
        if (client == null || !(message instanceof SenderTestGetVideoInfoMessage) || !"req".equals(message.getType())) {
            return;
        }
        final String guid = message.getParam();
        // The channel must implement ResultCallback2, or this cast throws ClassCastException. It
        // is captured now, so a reply still goes out on this channel even if stop runs before the
        // lookup ends.
        final ResultCallback2 channel = (ResultCallback2) client.getChannel();
        new VideoInfo().loadByGuid(guid, new ICommandCallback<VideoInfo>() {
            @Override
            public void onSuccess(VideoInfo videoInfo) {
                // The GUID is echoed in both replies, and exactly one of info and error is
                // non-null.
                channel.sendVideoInfoResponse(guid, videoInfo, null);
            }

            @Override
            public void onFailure(BelsarioError error) {
                channel.sendVideoInfoResponse(guid, null, error);
            }
        });
    }
}
