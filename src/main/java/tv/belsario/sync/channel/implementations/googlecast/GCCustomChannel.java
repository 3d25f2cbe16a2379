/*
 * Connects a Google Cast custom namespace to the sync channel API through the GoogleCastFacade
 * singleton. connect registers this object as the namespace's message receiver, and disconnect
 * removes it. send encodes a SyncMessage to JSON with the V1 codec and posts the string through
 * the facade. onMessageReceived parses incoming strings, picks a codec for the parsed JSON and
 * passes decoded messages to the base class's onReceive. Each overridden method first calls the
 * base-class version.
 */
package tv.belsario.sync.channel.implementations.googlecast;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.sync.IChannelProvider;
import tv.belsario.sync.channel.base.BaseChannel;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.sync.message.codec.ISyncMessageCodec;
import tv.belsario.sync.message.codec.SyncCodecFactory;
import tv.belsario.sync.message.codec.SyncMessageCodecV1;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class GCCustomChannel extends BaseChannel implements Cast.MessageReceivedCallback {

    private static final String LOG_TAG = "GCCustomChannel";

    /**
     * The namespace becomes the channel ID, which keys every facade call for this channel.
     */
    public GCCustomChannel(String namespace) {
        super(namespace);
    }

    @Override
    public void connect(IChannelProvider.IChannelStatusCallback statusCB) {

        super.connect(statusCB);

        // A false result from the facade reports failure; otherwise success is reported at once. A
        // null callback skips either report.
        if(!GoogleCastFacade.getInstance().addCustomChannel(getChannelID(), this)) {
            if(statusCB != null) {
                statusCB.onConnectionFailure(BelsarioError.newError(
                    "GENERIC_ERROR",
                    "Could not add custom channel"
                ));
            }
        } else {
            if(statusCB != null) {
                statusCB.onConnectionSuccess();
            }
        }

    }

    @Override
    public void send(SyncMessage message, final ICommandCallback<Boolean> sendCB) {

        super.send(message, sendCB);

        if(message == null) {
            if (sendCB != null) {
                sendCB.onFailure(BelsarioError.newError(
                    "BAD_ARGS",
                    "Message is null"
                ));
            }
            return;
        }

        // Stays null if encoding throws, so the check below also ends the send in that case.
        JSONObject jsonMsg = null;

        try {

            jsonMsg = SyncMessageCodecV1.getInstance().encode(message);

        } catch (Exception e) {

            Logger.e(LOG_TAG, "Error sending message : " + e.getLocalizedMessage());
            if (sendCB != null) {
                sendCB.onFailure(BelsarioError.newError(
                    "GENERIC_ERROR",
                    "Could not send message on custom channel"
                ));
            }
        }

        // A null result from the encoder ends the send with a JSON_ERROR failure, and nothing is
        // posted.
        if(jsonMsg == null) {
            if (sendCB != null) {
                sendCB.onFailure(BelsarioError.newError("JSON_ERROR"));
            }
            return;
        }

        String strMsg = jsonMsg.toString();

        // Send through the custom channel, available through the facade
        GoogleCastFacade.getInstance().sendMessage(getChannelID(), strMsg, new ICommandCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean ignored) {
                // The facade's value is ignored and success is always reported as true.
                if (sendCB != null) {
                    sendCB.onSuccess(true);
                }
            }

            @Override
            public void onFailure(BelsarioError error) {
                // The facade's error is replaced by one generic error, so callers cannot tell
                // failure causes apart.
                if (sendCB != null) {
                    sendCB.onFailure(BelsarioError.newError("GENERIC_ERROR","Could not send message on custom channel"));
                }
            }
        });
    }

    @Override
    public void disconnect() {

        super.disconnect();

        GoogleCastFacade.getInstance().removeCustomChannel(getChannelID());

    }

    // MARK: Cast device callbacks

    private SyncMessage mSyncMessage;
    /**
     * Holds the last parsed message and is overwritten on each received message.
     */
    private JSONObject mReceivedMessage;

    // Converts the message from JSON to a SyncMessage object.
    private ISyncMessageCodec mSyncMessageCodec;

    @Override
    public void onMessageReceived(CastDevice castDevice, String namespace, String message) {

        Logger.v(LOG_TAG, String.format(Locale.US, "On channel %s, got status = %s",
            namespace, message));

        if (message != null) {

            try {
                mReceivedMessage = new JSONObject(message);

                // The codec is chosen from the parsed JSON. A null codec or a null decode result
                // drops the message without any log entry.
                mSyncMessageCodec = SyncCodecFactory.getCodec(mReceivedMessage);

                if(mSyncMessageCodec != null) {

                    // Convert the message to SyncMessage object
                    mSyncMessage = mSyncMessageCodec.decode(mReceivedMessage);

                    if (mSyncMessage != null) {
                        // onReceive of the super will notify all interested parties
                        onReceive(mSyncMessage);
                    }
                }

            } catch(JSONException e) {
                // Parse failures are only logged, and no receiver is told about them.
                Logger.e(LOG_TAG, "Error parsing received message: " + e.getLocalizedMessage());
            }
        }
    }

}
