package tv.belsario.sync;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.belsario.config.api.ConfigManager;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/**
 * The channel provider handlers for receiving and sending messages.  Lowest level of sync core
 * components.  Handles channel registration for dispatching received messages, channel connection,
 * and channel disconnection.
 */
public class SyncHeaderProcessor implements IChannelProvider.IChannelProcessor, SenderPresenceMonitor.WarningCheckListener {

    private static final String LOG_TAG = "SyncHeaderProcessor";
    

    /* The channel provider */
    private IChannelProvider mChannelProvider;

    /* The last received transaction id per sender session */
    public HashMap<String, Integer> mSenderTXIDs;
    
    /* The instance of the sync body processor, injected during connect */
    public ISyncBodyProcessor mSyncBodyProcessor;
    
    /* True when there is an active channel provider connection */
    private boolean mIsConnected = false;

    /* The channel name when connected, empty string otherwise */
    private String mChannel = "";

    /* The transaction id of the last sent message */
    public int myTXID = -1;

    /* The session id */
    public String mySessionID;
    
    /* Sender Presence Monitor */
    private SenderPresenceMonitor mSenderPresenceMonitor;
    
    // ********************************************************************
    // ********************************************************************

    /**
     * CTOR.
     */
    public SyncHeaderProcessor() {
        mChannelProvider = new PubnubChannelProvider();
        mSenderTXIDs = new HashMap<String, Integer>();
        mSenderPresenceMonitor = new SenderPresenceMonitor();
    }
    
    // ********************************************************************
    // ********************************************************************

    /**
     * Connect to the channel provider for receiving and sending messages.
     * 
     * @param channel the channel name
     * @param _syncBodyProcessor the processor for received message bodies
     * @param callback the interface for callbacks
     */
    public void connect(final String channel, ISyncBodyProcessor _syncBodyProcessor, final IChannelProvider.IChannelStatusCallback callback) {

        Logger.i(LOG_TAG, "Calling registerChannelHandler");
        // The listener is added before registration finishes, so onWarningCheck can run while
        // mSyncBodyProcessor is still unset.
        mSenderPresenceMonitor.addListener(this);

        mChannelProvider.registerChannelHandler(channel, this,
                new IChannelProvider.IChannelStatusCallback() {

                    @Override
                    public void onConnectionSuccess() {
                        // On each successful connect, the transaction counters and the session ID
                        // are reset so that numbering starts over at 0.
                        mChannel = channel;
                        myTXID = -1;
                        mSenderTXIDs.clear();
                        
                        mySessionID = ConfigManager.getInstance()
                                .getSessionID(); 
                        
                        mIsConnected = true;
                        callback.onConnectionSuccess();
                    }

                    @Override
                    public void onConnectionFailure(BelsarioError error) {
                        callback.onConnectionFailure(error);
                    }

                    @Override
                    public void onDisconnection(BelsarioError error) {
                        callback.onDisconnection(error);
                    }

                });
        
        // The body processor is assigned after registration has been requested. A message that
        // arrives before this line is dropped by processChannelMsg.
        mSyncBodyProcessor = _syncBodyProcessor;
    } // connect

    /**
     * Disconnect from the active channel provider.
     * 
     * @param channel the channel name to disconnect
     */
    public void disconnect(String channel) {

        Logger.d(LOG_TAG, "Disconnecting SyncHeaderProcessor");
        mIsConnected = false;

        // Unhook everything
        mSyncBodyProcessor = null;
        mChannelProvider.deregisterChannelHandler(channel);
        mSenderPresenceMonitor.removeListener(this);
    } // disconnect
    
    /**
     * Builds the header and appends the body to create the message.
     * Sends the message.
     *
     * @param body the body of the message.
     */
    private void sendMsgWithBody(int txid, String sessID, JSONObject body, final ICommandCallback<Boolean> callback) {
        // Sends while disconnected are dropped, and the callback is never invoked.
        if (!mIsConnected) {
            Logger.w(LOG_TAG, "Attempt to send msg when isConnected id false");
            return;
        }

        JSONObject header = SyncMessages.createHeader(txid, sessID);
        JSONObject msg = SyncMessages.createMessage(header, body);

        if (header != null && msg != null) {
            // A filtered status message is not sent, and the callback gets neither success nor
            // failure. The TXID has still been consumed.
            if (!shouldFilterMessage(body)) {
                Logger.d(LOG_TAG, "sendMsgWithBody: " + msg);
                mChannelProvider.sendMsg(mChannel, msg, callback);
            } else {
                Logger.d(LOG_TAG, "FILTERING MESSAGE: " + body);
            }
        } else {
            Logger.d(LOG_TAG, "sendMsgWithBody: h=" + header + " b=" + body);
            if (callback != null) {
                callback.onFailure(BelsarioError.newError("GENERIC_ERROR", "Sync message is null"));
            }
        }

    } // sendMsgWithBody

    public void sendMsgWithBody(JSONObject body, final ICommandCallback<Boolean> callback) {
        // Pre-increment: the first send after connect uses TXID 0.
        sendMsgWithBody(++myTXID, mySessionID, body, callback);
    }

    public void sendMsgWithBody(boolean sendTwice, final JSONObject body, final ICommandCallback<Boolean> callback) {

        // The TXID and session ID are captured once, so the resend after 2000 ms carries the same
        // header. The receiver drops it as a duplicate unless the first copy was lost. Each call
        // creates a new Timer thread.
        final int txid = ++myTXID;
        final String sessionID = mySessionID;

        Logger.v(LOG_TAG, " [1] Sending first command " + "txid=" + txid + " sessionId=" + sessionID);
        sendMsgWithBody(txid, sessionID, body, callback);

        if (sendTwice) {
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    Logger.v(LOG_TAG, " [2] Sending duplicate command " + "txid=" + txid + " sessionId=" + sessionID);
                    sendMsgWithBody(txid, sessionID, body, callback);
                }
            }, 2000);
        }
    }

    // ********************************************************************
    // Implementation of IChannelProcessor
    // ********************************************************************
    
    /**
     * Process a message received from the connected channel
     * 
     * @param msg the received message
     */
    @Override
    public void processChannelMsg(Object msg) {

        if (mSyncBodyProcessor == null) {
            Logger.w(LOG_TAG,
                    "Attempt to process msg with sync body processor is null!");
            return;
        }
        
        try {

            if (msg instanceof JSONObject) {

                JSONObject jsonMsg = (JSONObject) msg;

                // Validate the header
                if (SyncMessages.isValid(jsonMsg)) {
                    String senderID = SyncMessages.getSenderID(jsonMsg);

                    // The dedup key joins sender and session, so a new session from the same
                    // sender starts fresh.
                    String sessionKey = senderID + SyncMessages.getSessionID(jsonMsg);
                    // Presence is refreshed before the dedup check, so duplicates still count as
                    // activity.
                    mSenderPresenceMonitor.updateSender(senderID);

                    int txid = SyncMessages.getTXID(jsonMsg);
                    // TXID 0 always resets the stored value, which lets a restarted sender be
                    // accepted again. Otherwise only a strictly larger TXID is accepted; for
                    // example, after 5, a 5 or a 3 is dropped.
                    if (txid == 0) {
                        mSenderTXIDs.put(sessionKey, txid);
                    } else if (!mSenderTXIDs.containsKey(sessionKey)
                            || txid > mSenderTXIDs.get(sessionKey)) {
                        mSenderTXIDs.put(sessionKey, txid);
                    } else {
                        Logger.d(LOG_TAG,
                                "Received duplicate message from sender="+senderID+"| "+"Expected TXID > "
                                        + String.valueOf(mSenderTXIDs.get(sessionKey)) + " | Received TXID " + txid);

                        return;
                    }

                    // Pass the body to the body callback
                    JSONObject body = SyncMessages.getBody(jsonMsg);
                    if (body == null)
                        return;

                    // The receiving user will know how to process the body given
                    // the cmd and the context.
                    mSyncBodyProcessor.processMessageBody(body);

                } else {
                    Logger.i(LOG_TAG, "Ignoring invalid message");
                }

            } else if (msg instanceof String) {

                String jsonMsg = (String) msg;
                Logger.i(LOG_TAG, "Received str msg : " + jsonMsg);

            } else if (msg instanceof JSONArray) {

                JSONArray jsonMsg = (JSONArray) msg;
                Logger.i(LOG_TAG, "Received json array msg : " + jsonMsg.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    } /* processChannelMsg */

    
    /**
     * Send this state change message only if devices are present
     * or another message is sent later.  This insures subscribers
     * will receive state messages when they join. 
     */
    private boolean shouldFilterMessage(JSONObject body) {
        
        if (body == null) { 
            return false;
        }
        
        String cmd = SyncMessages.getCmdName(body);
        JSONObject vstatus = body.optJSONObject("vstatus");
        String state = "UNKNOWN";
        if (vstatus != null) {
            state = vstatus.optString("st");
        }
        
        // Only status messages whose state is not terminal are filtered, and only when no senders
        // are present. INTERRUPTED, FAILED and FINISHED always go out. A missing vstatus gives
        // state UNKNOWN, which counts as non-terminal.
        if ("status".equals(cmd)
            && !state.equals("INTERRUPTED")
            && !state.equals("FAILED")
            && !state.equals("FINISHED")
            && !mSenderPresenceMonitor.areSendersPresent()) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Called when the presence monitor finds a sender that has been silent
     * past a warning threshold.  A hello command is passed to the body
     * processor to request that subscribers reply.
     */
    @Override
    public void onWarningCheck() {
        JSONObject body = SyncMessages.createBodyWithCmd(
                "video",
                "hello",
                "int",
                ConfigManager.getInstance().getDeviceID());
        // This runs on the presence check's thread. Unlike processChannelMsg, there is no null
        // check on the processor here, so it throws after disconnect has cleared it.
        mSyncBodyProcessor.processMessageBody(body);
    }
}
