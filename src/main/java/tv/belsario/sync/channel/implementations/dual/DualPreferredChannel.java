package tv.belsario.sync.channel.implementations.dual;

import java.util.ArrayList;
import java.util.List;

import tv.belsario.sync.IChannelProvider;
import tv.belsario.sync.channel.base.BaseChannel;
import tv.belsario.sync.channel.base.SyncMessageEmitter;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/**
 * Wraps several channels and prefers one of them based on
 * which channel delivers received messages.
 *
 * Strategy:
 * 1) Connect to all provided channels and add a message receiver to each channel.
 * 2) Take the first channel to give a message, upgrading to the first channel in the list if it gives one later.
 * 3) Use this channel for all messages.
 * 4) If all channels fail to connect, fail.
 */
public class DualPreferredChannel extends BaseChannel {

    private static final String LOG_TAG = "DualPreferredChannel";

    private List<BaseChannel> channelList = new ArrayList<>();
    private List<ChannelStatus> channelStatusList = new ArrayList<>();
    private volatile boolean didInvokeSuccess;
    private volatile boolean didInvokeFailure;
    private volatile boolean didInvokeDisconnection;

    private BaseChannel activeChannel;

    /*********************************************************************
     *
     * Public methods
     *
     *********************************************************************/

    public DualPreferredChannel(BaseChannel ...channels) {
        super("DualPreferredChannel");
        for (BaseChannel c : channels) {
            // Set Channels
            channelList.add(c);
            // Set all current channel states to UNKNOWN
            channelStatusList.add(ChannelStatus.UNKNOWN);
        }
        logChannels();
    }

    @Override
    public String getChannelID() {
        // activeChannel is read once into a local so the null check and the call see the same
        // reference.
        BaseChannel channel = activeChannel;
        if (channel != null) {
            return channel.getChannelID();
        }
        return super.getChannelID();
    }

    @Override
    public void connect(IChannelProvider.IChannelStatusCallback callback) {
        super.connect(callback);
        // Each channel gets its own status wrapper so updates can be matched back to its slot in
        // channelStatusList.
        for (BaseChannel c : channelList) {
            c.connect(new ChannelStatusCallback(c, callback));
            registerMessageReceiver(c);
        }
    }

    @Override
    public void send(SyncMessage message, ICommandCallback<Boolean> callback) {
        super.send(message, callback);
        Logger.d(LOG_TAG, "sendMessage:" + message.toString());
        if (activeChannel != null) {
            // Only send on active channel
            Logger.d(LOG_TAG, "sendMessage using active channel:" + activeChannel.getChannelID());
            activeChannel.send(message, callback);
        } else {
            // Haven't received messages on any channel yet so send on all of them
            Logger.d(LOG_TAG, "sendMessage using all the channels");
            // Until one channel has delivered, each message goes out on every channel with the
            // same callback, so the callback can run once per channel.
            for (BaseChannel channel : channelList) {
                channel.send(message, callback);
            }
        }
    }

    @Override
    public void disconnect() {
        super.disconnect();
        Logger.d(LOG_TAG, "disconnect");
        // Only the active channel is disconnected here. If no message has arrived yet, every
        // wrapped channel is disconnected.
        if (activeChannel != null) {
            // Disconnect only the active channel
            activeChannel.disconnect();
        } else {
            for (BaseChannel channel : channelList) {
                channel.disconnect();
            }
        }
    }

    /**
     * Listen to received messages from a channel and set them as the active channel
     */
    private void registerMessageReceiver(final BaseChannel channel) {
        channel.addReceiver(new SyncMessageEmitter.SyncMessageReceiver() {
            @Override
            public void onReceive(SyncMessage message) {
                Logger.d(LOG_TAG, "onReceive: " + channel.getChannelID() + " message:" + message.toString());
                // The channel is promoted before the active check. Because of that, the first
                // message on any channel, and any later message on index 0, is forwarded rather
                // than dropped.
                setActiveChannel(channel);
                // Send message to any listeners on the active channel
                if (isActiveChannel(channel)) {
                    DualPreferredChannel.this.onReceive(message);
                }
            }
        });
    }

    /**
     * Sets the received channel as the active channel
     * <p/>
     * The first channel to receive a message becomes the active channel.
     * If the first channel in the list (highest priority) receives a message later,
     * it replaces the active channel and the previous one is disconnected.
     * Any other non-active channel that receives a message is disconnected.
     *
     * @param channel the channel that received a message
     */
    private synchronized void setActiveChannel(BaseChannel channel) {
        if (activeChannel == null) { // Haven't received messages on any channel before
            Logger.d(LOG_TAG, "setActiveChannel:" + channel.getChannelID());
            activeChannel = channel;
        } else {
            // Only index 0 can take over from an active channel. With an empty list this branch is
            // never reached, because no receiver was ever registered to call it.
            BaseChannel highestPriorityChannel = channelList.get(0); // By default, highest priority is the first element in the list
            // Convert to highest-priority channel
            if (channel == highestPriorityChannel) {
                if (!isActiveChannel(highestPriorityChannel)) {
                    // Disconnect the active channel and make this channel the active one
                    BaseChannel oldChannel = activeChannel;
                    activeChannel = channel;
                    // The old channel is disconnected only after activeChannel has moved. Its
                    // DISCONNECTED status then fails isActiveChannel and does not trigger
                    // onDisconnection on the caller.
                    oldChannel.disconnect();
                    Logger.d(LOG_TAG, "setActiveChannel using priority:" + channel.getChannelID());
                }
            }
            // Don't receive messages on lower-priority channel, disconnect
            else if (!isActiveChannel(channel)){
                channel.disconnect();
            }
        }
    }

    /**
     * Listens to any changes and sets the channel state
     * Then, runs different checks to see if any callbacks have to be made
     */
    private void updateChannelState(ChannelStatus channelStatus, BaseChannel baseChannel, IChannelProvider.IChannelStatusCallback callback) {
        // Matching is by identity. A channel passed twice only updates its first slot, so the
        // second slot stays UNKNOWN and blocks the all-failed check.
        for(int i = 0; i < channelList.size(); i ++) {
            if(channelList.get(i) == baseChannel) {
                channelStatusList.set(i, channelStatus);
                break;
            }
        }

        // Each caller callback fires at most once. The first CONNECTED from any channel reports
        // success, even if other channels later fail.
        if(!didInvokeSuccess && channelStatus == ChannelStatus.CONNECTED) {
            didInvokeSuccess = true;
            callback.onConnectionSuccess();
        } else if(!didInvokeFailure && channelStatus == ChannelStatus.FAILED && areAllChannelsFailed()) {
            didInvokeFailure = true;
            callback.onConnectionFailure(BelsarioError.newError("GENERIC_ERROR", "All channels failed"));
        } else if(!didInvokeDisconnection && channelStatus == ChannelStatus.DISCONNECTED && isActiveChannel(baseChannel)) {
            didInvokeDisconnection = true;
            callback.onDisconnection(BelsarioError.newError("GENERIC_ERROR", "Active channel disconnected"));
        }
    }


    private boolean isActiveChannel(BaseChannel channel) {
        return channel != null && channel == activeChannel;
    }


    /**
     * Helper methods to identify if all channels have failed
     * @return boolean of all channels failed
     */
    private boolean areAllChannelsFailed() {
        for (ChannelStatus channelStatus : channelStatusList) {
            if (channelStatus != ChannelStatus.FAILED) {
                return false;
            }
        }
        return true;
    }

    private void logChannels() {
        for (int i = 0; i < channelList.size(); i++) {
            BaseChannel channel = channelList.get(i);
            Logger.d(LOG_TAG, "Channel " + i + ":" + channel.getChannelID());
        }
    }

    /**
     * UNKNOWN is the state before a channel reports anything. It counts as not failed.
     */
    private enum ChannelStatus {
        CONNECTED,
        FAILED,
        DISCONNECTED,
        UNKNOWN
    }

    private class ChannelStatusCallback implements IChannelProvider.IChannelStatusCallback {

        BaseChannel channel;
        IChannelProvider.IChannelStatusCallback callback;

        ChannelStatusCallback(BaseChannel channel, IChannelProvider.IChannelStatusCallback callback) {
            this.channel = channel;
            this.callback = callback;
        }

        @Override
        public void onConnectionSuccess() {
            Logger.d(LOG_TAG, "connection success, channel:" + channel.getChannelID());
            updateChannelState(ChannelStatus.CONNECTED, channel, callback);
        }

        @Override
        public void onConnectionFailure(BelsarioError error) {
            Logger.d(LOG_TAG, "connection failure, channel:" + channel.getChannelID());
            updateChannelState(ChannelStatus.FAILED, channel, callback);
        }

        @Override
        public void onDisconnection(BelsarioError error) {
            Logger.d(LOG_TAG, "onDisconnection, channel:" + channel.getChannelID());
            updateChannelState(ChannelStatus.DISCONNECTED, channel, callback);
        }
    }
}
