/*
 * Spaces out outgoing messages. A message goes down at once if the gap since the last send has
 * passed; otherwise it is scheduled on the UI thread for the moment the gap ends. The gap is 500
 * ms after a hello message and 1500 ms after any other message.
 */
package tv.belsario.sync.channel.extensions;

import java.util.Calendar;
import java.util.Date;

import tv.belsario.sync.channel.base.BaseChannel;
import tv.belsario.sync.message.HelloMessage;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;

/*
 This extended channel is responsible for delaying messages
 to guard against flooding the device.
 */
public class SendDelayExtension extends BaseChannelExtension {

    private static final String LOG_TAG = SendDelayExtension.class.getSimpleName();

    // Consts
    private static final long kMIN_SEND_INTERVAL_AFTER_HELLO = 500;    // 500 ms
    private static final long kMIN_SEND_INTERVAL_AFTER_NONHELLO = 1500; // 1500 ms

    // Data
    private Date mLastSendTime;
    private Boolean mIsLastMessageHello;


    /*
     Constructor
    */
    public SendDelayExtension(final BaseChannel channel) {
        super(channel);
    }


    /**
     * Sends message over extended channel w/ delay
     */
    public void send(final SyncMessage message, final ICommandCallback<Boolean> callback) {
        if (!beforeSend(message)) {
            // A refusal from beforeSend returns silently, without logging or calling back.
            return;
        }

        final long minSendInterval = mIsLastMessageHello ? kMIN_SEND_INTERVAL_AFTER_HELLO : kMIN_SEND_INTERVAL_AFTER_NONHELLO;
        long timeSinceLastSend = new Date().getTime() - mLastSendTime.getTime();
        if (timeSinceLastSend > minSendInterval) {
            mExtendedChannel.send(message, callback);
            mLastSendTime = new Date();
        } else {
            // Delay is the last send time plus the gap, minus now: if a non-hello went at t=0 and
            // this message arrives at t=400, the delay is 1100 and it goes at t=1500.
            long delay = mLastSendTime.getTime() - new Date().getTime() + minSendInterval;
            if (delay < 0)
                delay = 0;
            Logger.w(BASE_TAG, "Sync delay=" + delay + "message=" + message);
            AsyncManager.runOnUIDelayed(new Runnable() {
                @Override
                public void run() {
                    mExtendedChannel.send(message, callback);
                }
            }, delay);
            // Moving the last send time to the scheduled moment queues later messages behind this
            // one; a second non-hello arriving at t=600 in that example waits until t=3000.
            mLastSendTime.setTime(new Date().getTime() + delay);
        }
        mIsLastMessageHello = message instanceof HelloMessage;
    }

    // hooks
    @Override
    protected void extent() {

        Calendar aLongTimeBack = Calendar.getInstance();
        aLongTimeBack.set(1970, Calendar.FEBRUARY, 1);
        mLastSendTime = aLongTimeBack.getTime();
        // These fields have no initializers because extent runs during the superclass constructor;
        // a last send time long past lets the first message go out at once.
        mIsLastMessageHello = true;
    }

}
