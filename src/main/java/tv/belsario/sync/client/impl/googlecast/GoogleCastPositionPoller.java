/*
 * Extends a wrapped DeviceChannel with periodic status requests to the Google Cast player while
 * the video plays. Every message passing through onReceive is first handled by the base handler;
 * then the wrapped extension's sync state decides what happens. A videoStatus of PLAYING starts a
 * repeating requestStatus task every second, and any other value, null included, stops it. The
 * pollFuture field is the only record of the running task, and it keeps a repeated PLAYING message
 * from starting another timer.
 */
package tv.belsario.sync.client.impl.googlecast;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import tv.belsario.sync.client.base.DeviceChannel;
import tv.belsario.sync.channel.implementations.googlecast.GoogleCastFacade;
import tv.belsario.sync.client.extension.MessageHandler;
import tv.belsario.sync.state.SyncMessageState;
import tv.belsario.sync.state.SyncStateExtension;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.Logger;

/**
 * Poll Google Cast periodically for current player status while video is playing.
 *
 */
public class GoogleCastPositionPoller extends MessageHandler {
    private static final String TAG = "GCPositionPollerExtension";

    /**
     * Non-null exactly while a polling task is scheduled; startPolling and stopPolling both test
     * and reset it.
     */
    private Future pollFuture;

    ///////////////////////////////////////////////////////////////////
    // Constructor
    ///////////////////////////////////////////////////////////////////

    public GoogleCastPositionPoller(DeviceChannel wrapped) {
        super(wrapped);

    }


    ///////////////////////////////////////////////////////////////////
    // State
    ///////////////////////////////////////////////////////////////////

    private SyncMessageState getSyncMessageState() {
        // Returns null, after logging an error, when the wrapped channel holds no sync state.
        if (wrapped instanceof SyncStateExtension) {
            return ((SyncStateExtension)wrapped).getState();
        } else {
            Logger.e(TAG, "Called getState with incorrect child extension!");
            return null;
        }
    }
    ///////////////////////////////////////////////////////////////////
    // Polling methods
    ///////////////////////////////////////////////////////////////////

    private void requestStatus() {
        GoogleCastFacade.getInstance().requestStatus();
    }


    private void startPolling() {
        if (pollFuture == null) {
            Logger.d(TAG, "STARTING TIMER");

            // Runs first with no delay, then every 1000 ms, until the future is cancelled.
            pollFuture = AsyncManager.scheduleTaskAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    requestStatus();
                }
            }, 0, 1000, TimeUnit.MILLISECONDS);
        }
    }

    private void stopPolling() {
        Logger.d(TAG, "STOPPING TIMER");

        if (pollFuture != null) {
            // cancel(false) does not interrupt a request already running; clearing the field lets
            // the next PLAYING status start a new timer.
            pollFuture.cancel(false);
            pollFuture = null;
        }
    }

    ///////////////////////////////////////////////////////////////////
    // Hooks
    ///////////////////////////////////////////////////////////////////
    @Override
    public void onReceive(SyncMessage syncMessage) {
        super.onReceive(syncMessage);

        // Wrapped channels that are not a SyncStateExtension never start or stop polling.
        if (wrapped instanceof SyncStateExtension)
        {
            if ("PLAYING".equals(((SyncStateExtension)wrapped).getState().videoStatus)) {
                startPolling();
            } else {
                stopPolling();
            }
        }
    }
}
