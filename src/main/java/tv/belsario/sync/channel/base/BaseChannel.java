/*
 * Base for sync channels: connect stores the status callback, disconnect and send only log, and
 * onReceive logs and then hands the message to every registered receiver through the inherited
 * emitter. Subclasses add the transport. Extensions wrap a channel and register as its receivers,
 * so incoming messages climb the chain through onReceive. Both log helpers share one column
 * layout: bracketed action, class name, channel ID, then details.
 */
package tv.belsario.sync.channel.base;

import android.text.TextUtils;

import tv.belsario.sync.IChannelProvider;
import tv.belsario.sync.logging.LogActionTag;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.StringUtils;

public abstract class BaseChannel extends SyncMessageEmitter implements SyncMessageEmitter.SyncMessageReceiver {

    private final String LOG_TAG = BaseChannel.class.getSimpleName();

    protected String mChannelID;
    protected IChannelProvider.IChannelStatusCallback mConnectionCallback;

    /*
     Constructor
     */
    public BaseChannel(final String channelID) {
        super();
        mChannelID = channelID;
    }

    /*
     Connects channel
     */
    public void connect(final IChannelProvider.IChannelStatusCallback connectionCallback) {

        log(LogActionTag.ActionConnect.toString(), "", Logger.TYPE.INFO);

        // Kept for subclasses to report connection results through; a later connect replaces it.
        mConnectionCallback = connectionCallback;
    }

    /*
     Disconnects channel
     */
    public void disconnect() {
        log(LogActionTag.ActionDisconnect.toString(), "", Logger.TYPE.INFO);
    }

    /**
     * Sends command over channel
     */
    public void send(final SyncMessage message, final ICommandCallback<Boolean> callback) {
        // There is no transport at this level, so the callback is not invoked here.
        log(LogActionTag.ActionSend.toString(), message);
    }

    /*
     Called when message is received on channel
     */
    @Override
    public void onReceive(SyncMessage message) {
        log(LogActionTag.ActionReceive.toString(), message);
        // Each receiver is called in turn on this thread; a wrapping extension is one such
        // receiver, which is how received messages move outward through a chain.
        emit(message);
    }

    /**
     * Instrumentation to print a tag on every message about which channel it came from or went to
     */
    protected void log(String action, String logInfo, Logger.TYPE type) {
        // Class name and channel ID each pass through StringUtils.subString with a limit of 32 and
        // are padded to 32 columns, so lines from different channels line up.
        String logLine = String.format("%-32s %-32s",
                StringUtils.subString(this.getClass().getSimpleName(), 32),
                StringUtils.subString(getChannelID(), 32));

        // TextUtils.isEmpty is true for null as well as "", so either leaves the line without a
        // trailing space or detail.
        if (!TextUtils.isEmpty(logInfo)) {
            logLine = logLine + " " + logInfo;
        }


        // Logged output: ACTION CHANNEL DETAILS
        logLine = String.format("%-11s %s", "[" + action + "]", logLine);
        Logger.log(LOG_TAG, logLine, type, null);
    }

    protected void log(String action, SyncMessage message) {
        String logLine = String.format("%-32s %-32s",
                StringUtils.subString(this.getClass().getSimpleName(), 32),
                StringUtils.subString(getChannelID(), 32));

        logLine += " " + (message != null ? message.toString() : "null message");

        // Logged output: ACTION CHANNEL DETAILS
        logLine = String.format("%-11s %s", "[" + action + "]", logLine);

        // Only the drop action logs as a warning and every other action logs as verbose, whereas
        // the first helper uses the level the caller passes.
        if (LogActionTag.ActionDrop.toString().equals(action))
            Logger.w(LOG_TAG, logLine);
        else
            Logger.v(LOG_TAG, logLine);
    }


    public String getChannelID() {
        return mChannelID;
    }
}
