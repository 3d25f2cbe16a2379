/*
 * Adapts a web socket manager to the sync channel interface; each channel owns one manager,
 * created with its options and with the channel itself as the message receiver. Outgoing
 * SyncMessages are encoded with the V1 codec and handed to the manager. The JSON that the manager
 * extracts from incoming frames is decoded with the same codec and passed to onReceive. Connection
 * events go from the manager's status callback to the caller's.
 */
package tv.belsario.sync.channel.implementations.samsungwebsocket;

import org.json.JSONObject;

import tv.belsario.sync.IChannelProvider;
import tv.belsario.sync.channel.base.BaseChannel;
import tv.belsario.sync.logging.LogActionTag;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.sync.message.codec.SyncMessageCodecV1;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class SamsungWebSocketChannel extends BaseChannel implements
        SamsungWebSocketManager.IMessageReceiver{
    private static final String LOG_TAG = "SamsungWebSocketChannel";
    private SamsungWebSocketManager manager;

    public SamsungWebSocketChannel(String channelID, SamsungWebSocketOptions options) {
        super(channelID);
        // With invalid options the manager has no URI; connect then reports a failure, and this
        // constructor does not throw.
        manager = new SamsungWebSocketManager(options, this);
    }

    @Override
    public void connect(final IChannelProvider.IChannelStatusCallback callback) {
        super.connect(callback);
        // Each connect installs a new status callback on the manager, replacing any earlier one; a
        // null caller callback only silences the events.
        manager.connect(new SamsungWebSocketManager.IStatusCallback() {
            @Override
            public void onConnectionSuccess() {
                if (callback != null) {
                    callback.onConnectionSuccess();
                }
            }

            @Override
            public void onConnectionFailure(BelsarioError error) {
                if (callback != null) {
                    callback.onConnectionFailure(error);
                }
            }

            @Override
            public void onDisconnection(BelsarioError error) {
                if (callback != null) {
                    callback.onDisconnection(error);
                }
            }
        });
    }

    @Override
    public void disconnect() {
        super.disconnect();
        manager.disconnect();
    }

    @Override
    public void send(SyncMessage message, ICommandCallback<Boolean> callback) {
        // The base class is called before the null check, so it also sees a null message.
        super.send(message, callback);
        if(message == null) {
            log(LogActionTag.ActionSendFail.toString(), "(a null message)", Logger.TYPE.WARNING);
            if(callback != null) {
                callback.onFailure(BelsarioError.newError("GENERIC_ERROR", "Null Message"));
            }
            return;
        }

        try {
            JSONObject jsonObject = SyncMessageCodecV1.getInstance().encode(message);
            // The manager reports success or failure to the callback itself; this method reports
            // only when encoding or the call throws.
            manager.send(jsonObject, callback);
        } catch (Exception e) {
            Logger.e(LOG_TAG, "Exception while sending message", e);
            if(callback != null) {
                callback.onFailure(BelsarioError.newError("WEB_SOCKET_ERROR", "Send Error"));
            }
            return;
        }
    }

    @Override
    public void onMessageReceived(JSONObject jsonObject) {
        SyncMessage syncMessage = null;
        try {
            // Decoding always uses V1, unlike the PubNub path, which picks a codec for each
            // message; a null result is dropped with a log entry.
            syncMessage = SyncMessageCodecV1.getInstance().decode(jsonObject);
            if(syncMessage == null){
                log(LogActionTag.ActionDropReceive.toString(), "(invalid message)", Logger.TYPE.WARNING);
                return;
            }
            onReceive(syncMessage);
        } catch (Exception e) {
            Logger.e(LOG_TAG, "Exception while processing a received message", e);
        }
    }

    public SamsungWebSocketManager getManager() {
        return manager;
    }

    public void setManager(SamsungWebSocketManager manager) {
        this.manager = manager;
    }
}
