/*
 * Stamps each outgoing message with a session stamp, device ID and rising transaction number.
 * Incoming messages are dropped unless they are newer than the last one accepted from the same
 * sender. The cache, created in the extent hook, maps each sender ID to that sender's last
 * accepted session and transaction.
 */
package tv.belsario.sync.channel.extensions;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import tv.belsario.config.controller.IDUtils;
import tv.belsario.sync.channel.base.BaseChannel;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.sync.message.SyncMessageHeader;
import tv.belsario.utils.Logger;
import tv.belsario.utils.StringUtils;

public class DuplicateCheckExtension extends BaseChannelExtension {

    private static final String LOG_TAG = DuplicateCheckExtension.class.getSimpleName();

    private HashMap<String, SyncMessageHeader> mCache;

    private String mMySS;
    private String mMyID;
    private int mMyTX = -1;

    /*
     Constructor
     */
    public DuplicateCheckExtension(final BaseChannel channel) {
        super(channel);

    }

    @Override
    protected void extent() {

        mCache = new HashMap<String, SyncMessageHeader>();
    }

    @Override
    protected boolean beforeSend(SyncMessage message) {
        // Built once, on the first send: the current GMT time down to milliseconds becomes this
        // instance's session stamp, so each new instance forms its own stamp.
        if (mMySS == null) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy:MM:dd:HH:mm:ss:SSS", Locale.US);
            df.setTimeZone(TimeZone.getTimeZone("GMT+0"));
            mMySS = df.format(Calendar.getInstance().getTime());
            mMyID = IDUtils.getMyDeviceID();
        }

        message.getHeader().tx = getNextTXID();
        message.getHeader().ss = mMySS;
        message.getHeader().senderID = mMyID;
        return true;
    }

    @Override
    protected boolean beforeReceive(SyncMessage message) {
        String senderID = message.getHeader().senderID;
        String ss = message.getHeader().ss;
        int tx = message.getHeader().tx;
        // Messages without a session id share a default session
        if (ss == null)
            ss = "default";

        SyncMessageHeader msgCached = mCache.get(senderID);
        if (msgCached == null) {
            msgCached = new SyncMessageHeader();
            msgCached.ss = ss;
            msgCached.tx = tx;
            mCache.put(senderID, msgCached);
            return true;
        } else {
            // A new session from a known sender is accepted and resets the cached count to 0
            // rather than to this message's tx, so that session's later messages with tx above 0
            // pass.
            if (!ss.equals(msgCached.ss)) {
                msgCached.ss = ss;
                msgCached.tx = 0;
                mCache.put(senderID, msgCached);
                return true;
            }
            // Within a session tx 0 always passes, because the sender's counter starts at 0 and
            // wraps back to 0.
            if (tx == 0) {
                msgCached.tx = 0;
                mCache.put(senderID, msgCached);
                return true;
            }
            // Otherwise only a strictly higher tx passes: with 5 cached, tx 6 is accepted while tx
            // 5 or tx 3 is dropped.
            if (tx > msgCached.tx) {
                msgCached.tx = tx;
                mCache.put(senderID, msgCached);
                return true;
            }
        }
        Logger.w(BASE_TAG, String.format("%s: FILTERING message %s", StringUtils.subString(LOG_TAG, 32), message));
        return false;
    }

    private int getNextTXID() {
        if (mMyTX == -1)
            mMyTX = 0;
        // Values run 0, 1, 2 and on; on reaching Integer.MAX_VALUE the counter resets first, so
        // MAX_VALUE is never returned and the next value is 0.
        if (mMyTX == Integer.MAX_VALUE)
            mMyTX = 0;
        return mMyTX++;
    }
}
