/*
 * Wraps one PubNub client shared by every PubnubChannel, and keeps a map from channel ID to
 * channel object so that incoming messages can be routed back. A channel's connect calls
 * subscribe, which registers the channel in the map and subscribes the client. PubNub callbacks
 * then report connection state to the caller's status callback and pass each received payload to
 * processMessage, which decodes it and hands it to the mapped channel's onReceive. Sends are
 * encoded with the V1 codec and published. Disconnect removes the mapping and unsubscribes.
 */
package tv.belsario.sync.channel.implementations.pubnub;

import com.pubnub.api.Callback;
import com.pubnub.api.Pubnub;
import com.pubnub.api.PubnubError;
import com.pubnub.api.PubnubException;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.config.api.ChannelConfig;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.config.controller.IDUtils;
import tv.belsario.sync.IChannelProvider;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.sync.message.codec.ISyncMessageCodec;
import tv.belsario.sync.message.codec.SyncCodecFactory;
import tv.belsario.sync.message.codec.SyncMessageCodecV1;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.StringUtils;
import tv.belsario.utils.BelsarioError;

public class PubnubService {
    private static final String LOG_TAG = "PubnubService";
    /**
     * Keyed by channel ID and holds at most one channel per ID, because subscribe replaces an
     * existing entry after disconnecting it.
     */
    private HashMap<String, PubnubChannel> mChannels = new HashMap<>();

    private static PubnubService instance;
    private static Object lock = new Object();
    private Pubnub mPubnubClient;
    /**
     * Builds a new service when none exists or when the last one has no client, which happens when
     * its constructor could not read the config. A rebuilt service starts with an empty channel
     * map. The null checks run outside the lock, which guards only the construction.
     */
    public static PubnubService getInstance() {
        if (instance == null || instance.mPubnubClient == null) {
            synchronized (lock) {
                instance = new PubnubService();
            }
        }
        return instance;
    }

    /**
     * If reading the channel config throws, the constructor logs and returns with mPubnubClient
     * still null, so the next getInstance call tries again.
     */
    public PubnubService() {
        ChannelConfig channelConfig;
        try {
            channelConfig = ConfigManager.getInstance().getChannelConfig();
        } catch (Exception e) {
            Logger.w(LOG_TAG, "Cannot init because config is not inited!");
            return;
        }

        connect(channelConfig.mPubKey, channelConfig.mSubKey, channelConfig.mEncryptionKey);
    }

    public void connect(String pubKey, String subKey, String encryptionKey) {
        // The setting belsario.pubnub.origin ("host:port") points runs and tests at a local pub/sub
        // service over plain HTTP. The client's own URL is origin + "." + domain, which a host
        // name without a dot (localhost) can't take, so the setting is used as given.
        String origin = System.getProperty("belsario.pubnub.origin");
        mPubnubClient = origin == null ? new Pubnub(pubKey, subKey, encryptionKey, true)
                : new Pubnub(pubKey, subKey, encryptionKey, false) {
                    @Override
                    protected String getPubnubUrl() {
                        return "http://" + origin;
                    }
                };
        // The device ID becomes the client's UUID, so the service sees each device as its own
        // client.
        mPubnubClient.setUUID(IDUtils.getMyDeviceID());
        if (IDUtils.getMyDeviceType() == "firetv") {
            mPubnubClient.setSubscribeTimeout(20000);
        }
    }

    public void subscribe(final PubnubChannel channel, final IChannelProvider.IChannelStatusCallback callback) {
        Logger.d(LOG_TAG, "\n-------------------------------------");
        Logger.d(LOG_TAG, "Subscribing to Pubnub");
        Logger.d(LOG_TAG, "-------------------------------------");
        Logger.d(LOG_TAG, "Pubnub subscribe channel           = " + channel.getChannelID());
        Logger.d(LOG_TAG, "Pubnub subscribe max retries       = " + mPubnubClient.getMaxRetries());
        Logger.d(LOG_TAG, "Pubnub subscribe retry interval    = " + mPubnubClient.getRetryInterval());
        Logger.d(LOG_TAG, "Pubnub subscribe timeout           = " + mPubnubClient.getSubscribeTimeout());
        Logger.d(LOG_TAG, "Pubnub subscribe resumeOnReconnect = " + mPubnubClient.getResumeOnReconnect());
        Logger.d(LOG_TAG, "-------------------------------------");

        // A channel already mapped under this ID is unsubscribed and dropped first, so a second
        // connect to "room1" unsubscribes "room1" and then subscribes it again with the new
        // channel object as the only receiver.
        PubnubChannel mappedChannel = mChannels.get(channel.getChannelID());
        if (mappedChannel != null) {
            disconnect(mappedChannel);
        }
        mChannels.put(channel.getChannelID(), channel);

        try {
            mPubnubClient.subscribe(channel.getChannelID(), new Callback() {
                @Override
                public void connectCallback(String channel, Object message) {
                    Logger.d(LOG_TAG, "Pubnub subscribe connected to channel=" + channel);
                    callback.onConnectionSuccess();
                }

                @Override
                public void disconnectCallback(String channel, Object message) {
                    Logger.d(LOG_TAG, "Pubnub subscribe disconnected");
                    callback.onDisconnection(BelsarioError.newError("GENERIC_ERROR", "Disconnected from PubNub"));
                }

                // Reconnects are only logged; the status callback is not told of them.
                @Override
                public void reconnectCallback(String channel, Object message) {
                    Logger.d(LOG_TAG, "Pubnub subscribe reconnected to channel=" + channel);
                }

                @Override
                public void successCallback(String channel, Object message) {
                    processMessage(channel, message);
                }

                @Override
                public void errorCallback(String channel, PubnubError error) {
                    // Subscribe errors are only logged and never reach the status callback.
                    Logger.e(LOG_TAG, "Pubnub subscribe error " + error.getErrorString());
                }
            });
        } catch (PubnubException e) {
            // When subscribe throws, the callback hears neither success nor failure, and the
            // channel stays in the map.
            Logger.e(LOG_TAG, e.getLocalizedMessage());
        }
    }

    /**
     * The mapping is removed before unsubscribing, so a message processed after this point is
     * logged as arriving for an unexpected channel instead of being delivered.
     */
    public void disconnect(PubnubChannel channel) {
        mChannels.remove(channel.getChannelID());
        mPubnubClient.unsubscribe(channel.getChannelID());
        Logger.i(LOG_TAG, String.format("*** Unsubscribing to channel: %s *** %s", channel.getChannelID(), toString()));
    }

    /**
     * Always encodes with the V1 codec and reports through the publish callback, asynchronously. A
     * JSONException from encoding is only logged, and in that case the callback is never called.
     */
    public void send(SyncMessage message, PubnubChannel channel, final ICommandCallback<Boolean> callback) {
        try {
            JSONObject jsonObject = SyncMessageCodecV1.getInstance().encode(message);
            Logger.v(LOG_TAG, "Send: " + jsonObject.toString());
            mPubnubClient.publish(channel.getChannelID(), jsonObject, new Callback() {
                @Override
                public void successCallback(final String channel, final Object response) {
                    Logger.v(LOG_TAG, "SYNC: send success");
                    if (callback != null) {
                        callback.onSuccess(true);
                    }
                }

                @Override
                public void errorCallback(final String channel, final PubnubError error) {
                    // A null error still produces a failure, with the text "Unknown error".
                    String errorString = error != null ? error.getErrorString() : "Unknown error";
                    Logger.v(LOG_TAG, "SYNC: send error response " + error);
                    if (callback != null) {
                        callback.onFailure(tv.belsario.utils.BelsarioError.newError("GENERIC_ERROR", errorString));
                    }
                }
            });
        }
        catch (JSONException e) {
            Logger.e(LOG_TAG, "Sending error: " + e.getMessage());
        }
    }

    /**
     * Only JSONObject payloads are decoded, and SyncCodecFactory picks the codec from the message
     * content. A decode exception and a null decode result both end in the "failed to parse"
     * warning. A decoded message for an ID that is no longer mapped is dropped with a warning.
     */
    private void processMessage(String channel, Object message) {
        SyncMessage syncMessage;

        if (message instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject)message;

            ISyncMessageCodec codec = SyncCodecFactory.getCodec(jsonObject);
            try {
                syncMessage = codec.decode(jsonObject);
            } catch (Exception e) {
                Logger.w(LOG_TAG, String.format("Error decoding message on channel = %s\nError = %s\nMessage = %s", channel, e.getMessage(), message));
                syncMessage = null;
            }
            if (syncMessage != null) {
                PubnubChannel pubnubChannel = mChannels.get(channel);
                if (pubnubChannel != null) {
                    pubnubChannel.onReceive(syncMessage);
                }
                else {
                    Logger.w(LOG_TAG, String.format("Message for unexpected channel: %s, %s",
                            channel, message.toString()));
                }
            }
            else {
                Logger.w(LOG_TAG, String.format("Command to %s failed to parse? %s",
                        channel, message == null ? "NULL" : message));
            }
        }
        else{
            Logger.w(LOG_TAG, String.format("Pubnub threw a message that didn't resolve to a JSONObject. %s",
                    message == null ? "NULL" : message));
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("\n-------------------------------\n");
        sb.append(String.format("Pubnub Service: #channels=%d\n", mChannels.size()));
        sb.append("-------------------------------\n");

        sb.append(String.format("%-2s  %-20s\n", "##", "CHANNEL#"));

        // Numbers the rows from 1 in the HashMap's key order, which is not stable; each ID goes
        // through StringUtils.subString with 20 and fills a 20-wide column.
        int i = 1;
        for (String channeLID : mChannels.keySet()) {
            sb.append(String.format("%-2d %-20s\n", i, StringUtils.subString(channeLID, 20)));
            i++;
        }

        return sb.toString();
    }
}
