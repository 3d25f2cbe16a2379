/*
 * Connects callers to a single SyncHeaderProcessor. Outgoing bodies pass straight through to it.
 * For incoming traffic, connect registers this object as the header processor's body processor, so
 * bodies arrive at processMessageBody and are dispatched on their cmd "ns" to the processor that
 * connect stored for that namespace. A namespace must be connected before its bodies can be
 * delivered, and disconnect removes it.
 */
package tv.belsario.sync;

import java.util.HashMap;

import org.json.JSONObject;

import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;

/*
  Sits on top of the header layer: outgoing bodies are handed to the
  SyncHeaderProcessor, incoming bodies are routed to the body processor
  registered for their namespace.
*/

public class SyncProcessor implements ISyncBodyProcessor
{
    private static final String LOG_TAG = SyncProcessor.class.getSimpleName();

    /**
     * One header processor is shared by all namespaces, and every connect and disconnect call
     * reaches it.
     */
    private SyncHeaderProcessor mSyncHeaderProcessor;
    /**
     * Keys are the namespace strings exactly as given to connect, and lookup uses the message's ns
     * as sent, so case must match.
     */
    private HashMap<String, ISyncBodyProcessor> mBodyProcessors;
    /**
     * Each connect overwrites this value, so only the most recent callback is kept.
     */
    private IChannelProvider.IChannelStatusCallback mChannelCallback;

    private String mChannel;

    public SyncProcessor()
    {
        mSyncHeaderProcessor = new SyncHeaderProcessor();
        mBodyProcessors = new HashMap<>();
    }

    /**
     * For example, connect("s1", "video", p, cb) maps "video" to p, keeps cb and connects session
     * s1 with this object as the receiver; connecting the same namespace again replaces its
     * processor.
     */
    public void connect(String sessionId, String namespace, ISyncBodyProcessor bodyProcessor, IChannelProvider.IChannelStatusCallback channelCallback)
    {
        // The channel namespace never gets a body processor
        if(namespace.equalsIgnoreCase(SyncMessages.NS_CHANNEL)) return;

        mBodyProcessors.put(namespace, bodyProcessor);
        mChannelCallback = channelCallback;
        mSyncHeaderProcessor.connect(sessionId, this, channelCallback);

    }

    /**
     * The header processor is disconnected for the session no matter how many other namespaces are
     * still in the map.
     */
    public void disconnect(String sessionId, String namespace)
    {
        // The channel namespace never gets a body processor
        if(namespace.equalsIgnoreCase(SyncMessages.NS_CHANNEL)) return;

        mBodyProcessors.remove(namespace);
        mSyncHeaderProcessor.disconnect(sessionId);
    }

    public void sendMsgWithBody(boolean bReq, JSONObject body, ICommandCallback<Boolean> callback)
    {
        mSyncHeaderProcessor.sendMsgWithBody(bReq, body, callback);
    }

    public void sendMsgWithBody(JSONObject body, ICommandCallback<Boolean> callback)
    {
        mSyncHeaderProcessor.sendMsgWithBody(body, callback);
    }

    /**
     * The ns is first compared to "channel" ignoring case; any other value is looked up with exact
     * case. For example, "VIDEO" with only "video" registered is logged as unknown and dropped.
     */
    @Override
    public void processMessageBody(JSONObject body)
    {
        String ns = SyncMessages.getCmdNS(body);
        if(ns==null)
        {
            Logger.d(LOG_TAG, "NS should not be null!");
            return;
        }

        if(ns.equalsIgnoreCase(SyncMessages.NS_CHANNEL))
        {
            processChannelNSBody(body);
        }
        else
        {
            ISyncBodyProcessor bodyProcessor = mBodyProcessors.get(ns);
            if(bodyProcessor != null)
            {
                bodyProcessor.processMessageBody(body);
            }
            else
            {
                Logger.d(LOG_TAG, "Shouldn't be here - unknown NS type " + ns );
            }
        }

    }

    /**
     * Only logs the command name at error level; nothing is sent back.
     */
    private void processChannelNSBody(JSONObject body)
    {
        String name = SyncMessages.getCmdName(body);
        Logger.e(LOG_TAG, "Received command in channel namespace " + name);
    }

    /**
     * Returns the callback from the latest connect, or null if connect has never stored one.
     */
    public IChannelProvider.IChannelStatusCallback getChannelCallback()
    {
        return mChannelCallback;
    }




}
