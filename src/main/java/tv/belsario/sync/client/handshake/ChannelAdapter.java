/*
 * Adds a hello handshake on top of the wrapped client's connect. The connection is reported as
 * successful only once a HelloCheckCommand, run under a MetaCommand with a timeout and retry
 * count, succeeds. Unlike its parent, it tracks its own connection state instead of forwarding it,
 * moving from CONNECTING to CONNECTED or NOT_CONNECTED as callbacks arrive. It also answers
 * incoming hello requests and treats an olleh message while connected as the remote side leaving.
 */
package tv.belsario.sync.client.handshake;

import tv.belsario.config.api.SyncChannelConfig;
import tv.belsario.sync.client.base.DeviceChannel;
import tv.belsario.sync.client.extension.MessageHandler;
import tv.belsario.sync.IChannelProvider;
import tv.belsario.sync.message.HelloMessage;
import tv.belsario.sync.message.OllehMessage;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.MetaCommand;
import tv.belsario.utils.BelsarioError;

import static tv.belsario.sync.client.factory.SyncClientFactory.MEDIUM_TIMEOUT_MS;
import static tv.belsario.sync.client.factory.SyncClientFactory.SHORT_TIMEOUT_MS;

/**
 * This class wraps a protocol with "retry until something happens"
 */

public class ChannelAdapter extends MessageHandler {

    public ChannelAdapter(DeviceChannel client) {
        super(client);
    }

    /**
     * onInit has already set timeoutMs to MEDIUM_TIMEOUT_MS during the super constructor; this
     * assignment replaces it.
     */
    public ChannelAdapter(DeviceChannel client, long timeoutMs) {
        this(client);
        this.timeoutMs = timeoutMs;
    }

    /**
     * Has no initializer, so the value onInit writes during construction is kept.
     */
    private long timeoutMs;
    /**
     * Set while a handshake is running; cleared on success, failure, disconnect and at the start
     * of a new connect.
     */
    private MetaCommand metaCommand;


    /**
     * In the handshake connect, the connect step must be retried
     */
    @Override
    public void connect(SyncChannelConfig channel, String alias, boolean isResumeConnect, IChannelProvider.IChannelStatusCallback callback) {
        // A connect made during an earlier handshake cancels that handshake first, so the earlier
        // hello loop stops.
        if (metaCommand != null) {
            metaCommand.cancel();
            metaCommand = null;
        }

        statusCallback = callback;
        state = DeviceChannel.ConnectionState.CONNECTING;

        wrapped.connect(channel, alias, isResumeConnect, new IChannelProvider.IChannelStatusCallback() {
            @Override
            public void onConnectionSuccess() {
                // The check listens on this adapter, so it sees messages only after they pass this
                // adapter's shouldFilter.
                HelloCheckCommand helloCommand = new HelloCheckCommand(ChannelAdapter.this);
                helloCommand.setTimeout(5000);
                metaCommand = new MetaCommand(helloCommand);
                // A resumed connection gets SHORT_TIMEOUT_MS; otherwise the value from onInit or
                // the constructor is used, with a retry count of 100.
                metaCommand.setTimeout(isResumeConnect ? SHORT_TIMEOUT_MS : timeoutMs)
                        .setRetries(100);
                metaCommand.execute(new ICommandCallback() {
                            @Override
                            public void onSuccess(Object result) {
                                // A success always arrives as true from the hello check, so any
                                // success marks the channel connected.
                                onBooleanResult((Boolean) result);
                            }

                            @Override
                            public void onFailure(BelsarioError error) {
                                state = ConnectionState.NOT_CONNECTED;
                                logState();
                                metaCommand = null;
                                callback.onConnectionFailure(error);
                            }

                            public void onBooleanResult(Boolean result) {
                                state = ConnectionState.CONNECTED;
                                logState();
                                metaCommand = null;
                                callback.onConnectionSuccess();
                            }
                        });
            }

            @Override
            public void onConnectionFailure(BelsarioError error) {
                state = ConnectionState.NOT_CONNECTED;
                logState();
                statusCallback.onConnectionFailure(error);
            }

            @Override
            public void onDisconnection(BelsarioError error) {
                state = ConnectionState.NOT_CONNECTED;
                logState();
                statusCallback.onDisconnection(error);
            }

        });
    }


    @Override
    public void disconnect() {
        state = ConnectionState.NOT_CONNECTED;
        logState();
        if (metaCommand != null) {
            metaCommand.cancel();
            metaCommand = null;
        }
        super.disconnect();
    }

    /**
     * Returns this adapter's own handshake state rather than the wrapped client's, so callers see
     * CONNECTED only after the hello check succeeds.
     */
    public DeviceChannel.ConnectionState getConnectionState(){
        return state;
    }

    protected void onInit(){
        timeoutMs = MEDIUM_TIMEOUT_MS;
        state = ConnectionState.NOT_CONNECTED;
    }

    public void onReceive(SyncMessage message) {
        super.onReceive(message);
        // Replying with rsp answers the remote side's request; this runs after the message was
        // already emitted to receivers.
        if (message.getClass().equals(HelloMessage.class) &&
                message.getType().equalsIgnoreCase("req")) {
            hello("rsp");
        }

        if (message.getClass().equals(OllehMessage.class)) {
            // An olleh before the handshake completes is ignored here; once connected, the adapter
            // disconnects and then reports SCREEN_EXIT_WITH_OLLEH.
            if (state == ConnectionState.CONNECTED) {
                disconnect();
                statusCallback.onDisconnection(
                        BelsarioError.newError("SCREEN_EXIT_WITH_OLLEH", "Device sent olleh")
                );
            }
        }
    }

}
