/*
 * Extends GoogleCastClient with a second path: every message passed to send goes to the superclass
 * and also to a BaseChannel built from the sync channel config. The channel is created lazily in
 * onChannelConnected, a hook overridden from the superclass. That method registers this client as
 * a receiver and drives the inherited state field through the channel's callbacks. disconnect
 * closes and drops the channel, so the next onChannelConnected builds a fresh one.
 */
package tv.belsario.sync.client.impl.googlecast;

import org.json.JSONObject;

import tv.belsario.config.api.SyncChannelConfig;
import tv.belsario.sync.IChannelProvider;
import tv.belsario.sync.channel.base.BaseChannel;
import tv.belsario.sync.channel.factory.SyncChannelFactory;
import tv.belsario.sync.channel.implementations.googlecast.GoogleCastFacade;
import tv.belsario.sync.message.HelloMessage;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.sync.message.SyncMessageEvent;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/*
 * This client extends GoogleCastClient by sending and receiving custom messages
 * over the Belsario channel in addition to GoogleCast media protocol.
 */
public class GoogleCastCustomChannelClient extends GoogleCastClient {

    private static final String TAG = "GCCustomChannelClient";

    /**
     * Null until onChannelConnected runs, and reset to null by disconnect.
     */
    private BaseChannel channel;

    @Override
    public BaseChannel getChannel() {
        return channel;
    }

    @Override
    public void sendEvent(String eventName, JSONObject jsonObject) {
        super.sendEvent(eventName, jsonObject);
        SyncMessageEvent message = new SyncMessageEvent();
        message.setEventName(eventName);
        message.setEventData(jsonObject);

        // Goes through the overridden send, so the event reaches both the superclass and the
        // channel.
        send(message, null);
        Logger.d(TAG, String.format("[%s] Sent EVENT message %s", getClass().getSimpleName(), message));

    }

    @Override
    public void send(SyncMessage message, ICommandCallback callback) {
        // The superclass always sees the message first. The channel gets it only when one exists.
        super.send(message, callback);
        if (channel != null) {
            channel.send(message, callback);
        }
    }

    @Override
    public void disconnect() {
        super.disconnect();
        if (channel != null) {
            channel.disconnect();
            // Clearing the reference makes the next onChannelConnected create a new channel and
            // set the alias again.
            channel = null;
        }
    }

    @Override
    protected void onChannelConnected(final SyncChannelConfig channelConfig, final String clientId,
                  boolean visualBackgrounding,
                  final IChannelProvider.IChannelStatusCallback statusCallback) {

        // An existing channel is reused whatever the config says, and the alias is only set when
        // the channel is created.
        if (channel == null) {
            channel = SyncChannelFactory.create(channelConfig);
            this.channelAlias = clientId;
        }
        // Setting receiver so that messages from the channel come in
        channel.addReceiver(this);

        // Changing state to connecting
        state = ConnectionState.CONNECTING;
        channel.connect(new IChannelProvider.IChannelStatusCallback() {
            @Override
            public void onConnectionFailure(BelsarioError error) {
                state = ConnectionState.NOT_CONNECTED;
                logState();
                // Unlike DefaultSyncClient, each relay checks for null, so a null statusCallback
                // is allowed.
                if (statusCallback != null) {
                    statusCallback.onConnectionFailure(error);
                }
            }

            @Override
            public void onConnectionSuccess() {
                state = ConnectionState.CONNECTED;
                logState();
                if (statusCallback != null) {
                    statusCallback.onConnectionSuccess();
                }
            }

            @Override
            public void onDisconnection(BelsarioError error) {
                state = ConnectionState.NOT_CONNECTED;
                logState();
                if (statusCallback != null) {
                    statusCallback.onDisconnection(error);
                }
            }
        });
    }

    /**
     * super.hello is not called. The HELLO goes through this class's send chain.
     */
    @Override
    public void hello(String version) {
        // Send HELLO over the custom channel
        final HelloMessage message = new HelloMessage();
        message.setType(version);
        send(message, new ICommandCallback() {

            @Override
            public void onSuccess(Object data) {
                // Assumes the success data is a Boolean. Any other type throws ClassCastException.
                Boolean sent = (Boolean) data;
                handleHelloSent(sent);
            }

            @Override
            public void onFailure(BelsarioError error) {
                Logger.d(TAG, String.format("[%s] Failed to send HELLO message %s", getClass().getSimpleName(), message));
            }

            public void handleHelloSent(Boolean sent) {
                Logger.d(TAG, String.format("[%s] Successfully sent HELLO message %s", getClass().getSimpleName(), message));
            }
        });

    }

    @Override
    public void onStatusUpdated() {
        // Only logs the facade's current media status. Nothing is converted or forwarded here.
        Logger.v(TAG, "Got media status = " + GoogleCastFacade.getInstance().getMediaStatus());
    }
}
