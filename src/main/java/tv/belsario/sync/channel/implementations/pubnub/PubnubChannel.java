/*
 * Binds a sync channel to the shared PubnubService singleton: connect, send and disconnect each
 * run the base-class step first, then pass the same call to the service with this channel as its
 * key.
 */
package tv.belsario.sync.channel.implementations.pubnub;

import tv.belsario.sync.IChannelProvider;
import tv.belsario.sync.channel.base.BaseChannel;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.BelsarioError;

public class PubnubChannel extends BaseChannel {

    public PubnubChannel(String channelID) {
        super(channelID);
    }

    @Override
    public void connect(IChannelProvider.IChannelStatusCallback callback) {
        super.connect(callback);
        PubnubService.getInstance().subscribe(this, callback);
    }

    @Override
    public void send(SyncMessage message, ICommandCallback<Boolean> callback) {
        super.send(message, callback);
        PubnubService.getInstance().send(message, this, callback);
    }

    @Override
    public void disconnect() {
        super.disconnect();
        PubnubService.getInstance().disconnect(this);
    }

    /**
     * Uses the callback the base class stored during connect, so connect must have run before this
     * is called.
     */
    public void onDisconnection() {
        mConnectionCallback.onDisconnection(BelsarioError.newError("GENERIC_ERROR", "Disconnected"));
    }
}
