/*
 * Wraps another channel. It registers as that channel's receiver, screens incoming messages with
 * beforeReceive before re-emitting them, screens outgoing ones with beforeSend before passing them
 * down, and forwards connect, disconnect and channel ID to the wrapped channel. Extensions can
 * stack, each wrapping the previous.
 */
package tv.belsario.sync.channel.extensions;

import tv.belsario.sync.IChannelProvider;
import tv.belsario.sync.channel.base.BaseChannel;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.utils.ICommandCallback;

/*
 This class is basically a channel that extends the channel passed in.
 */
public abstract class BaseChannelExtension extends BaseChannel {

    protected static String BASE_TAG = BaseChannelExtension.class.getSimpleName();
    protected String LOG_TAG = this.getClass().getSimpleName();

    /*
     Channel being extended
     */
    public BaseChannel mExtendedChannel;

    /*
     Constructor
     */
    public BaseChannelExtension(final BaseChannel channel) {
        super(channel.getChannelID());

        mExtendedChannel = channel;
        mExtendedChannel.addReceiver(this);

        // The hook runs inside the superclass constructor, before the subclass's field
        // initializers and constructor body, so any state it sets must live in fields without
        // initializers or it is overwritten.
        extent();
    }


    /**
     * Connects extended channel
     */
    public void connect(final IChannelProvider.IChannelStatusCallback connectionCallback) {
        mExtendedChannel.connect(connectionCallback);
    }

    /**
     * Disconnects extended channel
     */
    public void disconnect() {
        mExtendedChannel.disconnect();
    }

    /**
     * Sends message over extended channel
     */
    public void send(final SyncMessage message, final ICommandCallback<Boolean> callback) {
        if (beforeSend(message)) {
            mExtendedChannel.send(message, callback);
        } else {
            // A dropped message is only logged; the callback is not called.
            log("DROP", message);
        }
    }

    /**
     * Called when message is received on extended channel
     */
    @Override
    public void onReceive(SyncMessage message) {
        if (beforeReceive(message)) {
            super.onReceive(message);
        } else {
            log("DROP", message);
        }
    }

    /**
     * Returns base channel
     */
    public BaseChannel getBaseChannel() {
        // Unwraps recursively to the innermost non-extension channel: for an extension around an
        // extension around a plain channel, the plain channel is returned.
        return mExtendedChannel instanceof BaseChannelExtension ? ((BaseChannelExtension) mExtendedChannel).getBaseChannel() : mExtendedChannel;
    }

    @Override
    public String getChannelID() {
        return mExtendedChannel.getChannelID();
    }

    // Hooks
    protected abstract void extent();

    protected boolean beforeSend(final SyncMessage message) {
        return true;
    }

    protected boolean beforeReceive(final SyncMessage message) {
        return true;
    }
}
