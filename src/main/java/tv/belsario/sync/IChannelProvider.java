/*
 * Defines only the contract; a caller registers a processor and a status callback per channel name
 * and sends JSON messages by the same name.
 */
package tv.belsario.sync;

import org.json.JSONObject;

import tv.belsario.utils.BelsarioError;
import tv.belsario.utils.ICommandCallback;

/**
 * A pub/sub provider of named channels: sends JSON messages and hands received ones to the
 * processor registered for the channel.
 */
public interface IChannelProvider {

    interface IChannelProcessor {
        /**
         * Receives the message as a plain Object, so the processor must check its type itself.
         */
        void processChannelMsg(Object msg);
    }

    /**
     * Connection, connection failure and disconnection are reported through separate callbacks.
     */
    interface IChannelStatusCallback {
        void onConnectionSuccess();
        void onConnectionFailure(BelsarioError error);
        void onDisconnection(BelsarioError error);
    }

    void sendMsg(String channel, JSONObject msg, ICommandCallback<Boolean> callback);

    void registerChannelHandler(String channel, IChannelProcessor processor, IChannelStatusCallback callback);

    /**
     * Takes only the channel name, so no processor or callback object is needed to remove a
     * handler.
     */
    void deregisterChannelHandler(String channel);
}
