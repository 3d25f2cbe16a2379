/*
 * Debounces video starts. Each accepted request schedules one StartVideoTask on the UI thread
 * after a delay. The fields inProgress, deadline, startTask and pendingCallback describe that
 * single pending start. requestStart rejects requests with no requested video or one already
 * current, and rejects non-UI requests while a start is pending; UI requests cancel the pending
 * start instead. When the task runs, it loads the model's requested video on the connected device,
 * calls switchRequestedToCurrent, resolves the stored callback and clears the pending state.
 */
package tv.belsario.video.session;

import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import tv.belsario.command.VideoInfo;
import tv.belsario.device.Device;
import tv.belsario.device.remote.controller.SyncDeviceController;
import tv.belsario.device.connection.CurrentDeviceModelFactory;
import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/**
 * Starts the requested video on the connected device after a delay,
 * ignoring or cancelling overlapping start requests.
 */
public class VideoStartTransaction {

    private static final String TAG = "StartVideoTransaction";

    /********************************************
     Inner Classes / Interfaces
     ********************************************/

    /**
     * Task to start video on the desired device
     */
    private class StartVideoTask implements Runnable {

        @Override
        public void run() {
            SyncDeviceController session;

            // The device comes from CurrentDeviceModelFactory when the task runs, not from the
            // model's connected device. The requested video and position are also read now, so
            // changes made during the delay are what gets loaded.
            Device device =  CurrentDeviceModelFactory.getInstance().getConnectedDevice();
            if (device != null) {
                session = device.session;
            } else {
                session = null;
            }

            VideoInfo requestedVideo = model.getRequestedVideo();
            long requestedPosition = model.getRequestedPosition();
            String message;
            if (session != null && requestedVideo != null) {
                // Load video on active device
                session.loadVideo(requestedVideo, requestedPosition);

                // Promotion happens before the callback, so the caller's success handler already
                // sees the started video as current.
                model.switchRequestedToCurrent();
                if (pendingCallback != null) {
                    pendingCallback.onSuccess(true);
                    pendingCallback = null;
                }

                inProgress = false;
                deadline = 0;
                message = String.format(Locale.US, "Transaction [%d]: Finished", transactionCounter.get());
            } else {
                // With no device session or no requested video the start fails. Both branches
                // clear inProgress and deadline, so a new request is scheduled without cancelling
                // anything.
                if (pendingCallback != null) {
                    pendingCallback.onFailure(BelsarioError.newError("Unable to start video. Device or Video is null"));
                    pendingCallback = null;
                }

                inProgress = false;
                deadline = 0;
                message = String.format(Locale.US, "Transaction [%d]: Abandoned because requested video is empty", transactionCounter.get());
            }

            logMessage(message);
        }
    }

    /********************************************
     Member Variables
     ********************************************/

    private final Object lock = new Object();

    /**
     * Reference to model required by this class
     */
    private final CurrentVideoModel model;

    /**
     * counter for keeping track of # of start transaction requests
     */
    private final AtomicInteger transactionCounter;

    /**
     * Flag tracking initiated transactions that have not finished
     */
    private volatile boolean inProgress;

    /**
     * Client callback registered to be notified when start is complete
     */
    private ICommandCallback<Boolean> pendingCallback;

    /**
     * Scheduled task to actually start the video
     */
    private StartVideoTask startTask;

    /**
     * Time at which pending task will get executed
     */
    private volatile long deadline;

    /********************************************
     Constructor
     ********************************************/

    /* default */ VideoStartTransaction(CurrentVideoModel model) {
        this.model = model;
        this.transactionCounter = new AtomicInteger(0);
        this.inProgress = false;
    }

    /********************************************
     Public API
     ********************************************/

    // Requests a new start video transaction
    public void requestStart(final ICommandCallback<Boolean> callback, boolean fromUi) {
        // Each early exit below fails the callback with COMMAND_CANCELLED and schedules nothing.
        VideoInfo requestedVid = model.getRequestedVideo();
        // Ignore transaction requested if there is no video
        if (requestedVid == null) {
            logState("Transaction [*]: Ignoring new transaction, requestedVideo is empty");
            if (callback != null) {
                callback.onFailure(BelsarioError.newError("COMMAND_CANCELLED", "Requested video is empty"));
            }
            return;
        }

        // Ignore duplicate transaction requested
        VideoInfo currentVidInfo = model.getCurrentVideo();
        // The GUID match ignores case: a requested abc with current ABC counts as a duplicate.
        if (currentVidInfo != null &&
                currentVidInfo.getGuid().equalsIgnoreCase(requestedVid.getGuid())) {
            logState("Transaction [*]: Ignoring duplicate transaction");
            if (callback != null) {
                callback.onFailure(BelsarioError.newError("COMMAND_CANCELLED", "Duplicate start video transaction"));
            }
            return;
        }

        // Cancel previous transaction - if any
        long delay = 100L;
        if (inProgress) {
            // Starts driven by the model (fromUi false) never replace a pending start; only UI
            // starts do.
            if (!fromUi) {
                logState(String.format(Locale.US, "Transaction [*]: Ignoring new transaction, transaction already in progress (%d)", transactionCounter.get()));
                if(callback != null) {
                    callback.onFailure(BelsarioError.newError("COMMAND_CANCELLED", "New start video transaction cancelled"));
                }
                return;
            }

            logState(String.format(Locale.US, "Transaction [*]: Cancelling previous transaction (%d)", transactionCounter.get()));
            // The replacement keeps the old start's remaining wait, with a 100 ms minimum.
            // Example: a 2000 ms start scheduled 500 ms ago leaves 1500 ms. A 100 ms start
            // scheduled 30 ms ago gives max(70, 100) = 100.
            delay = Math.max(getRemainingDelay(), 100L);
            // cancelPending fails the old callback but leaves the field set. It is overwritten
            // just below.
            cancelPending();
        }

        // Roll new transaction
        transactionCounter.getAndIncrement();
        // The callback is stored until StartVideoTask resolves it or a later cancelPending fails
        // it.
        pendingCallback = callback;

        // Use a longer delay if a current video had to be stopped first
        if (model.stopImplicit()) {
            // stopImplicit stops and clears the current video when one exists and returns true.
            // The delay is then 2000 ms, replacing any carried-over value.
            delay = 2000;
        }

        logState(String.format(Locale.US, "Transaction [%d]: Executing", transactionCounter.get()));

        // Execute new transaction
        startTask = new StartVideoTask();
        // Records when the task is due, so a later UI request can compute the remaining delay.
        deadline = (new Date()).getTime() + delay;
        AsyncManager.runOnUIDelayed(startTask, delay);
        // Set after scheduling. StartVideoTask clears it when it runs, and cancelPending clears it
        // on cancel.
        inProgress = true;
    }

    /********************************************
     Helpers
     ********************************************/

    private void cancelPending() {
        // With no pending start there is nothing to cancel, and the callback is left untouched.
        if (!inProgress) {
            return;
        }

        // Cancel pending task
        if (startTask != null) {
            AsyncManager.cancelUIRunnable(startTask);
            startTask = null;
        }

        // Notify callback
        inProgress = false;
        if (pendingCallback != null) {
            pendingCallback.onFailure(BelsarioError.newError("COMMAND_CANCELLED", "Old start video transaction cancelled"));
        }

        logState(String.format(Locale.US, "Transaction [%d]: Cancelled", transactionCounter.get()));
    }

    private long getRemainingDelay() {
        long currentTime = (new Date()).getTime();
        // Clamped at 0. Once the deadline has passed, or after it is reset to 0, the result is 0,
        // and the caller's 100 ms floor applies.
        return Math.max(0, deadline - currentTime);
    }

    /**
     * Package-level entry point to logState.
     */
    static void logMessage(String message) {
        logState(message);
    }

    private static void logState(String message) {

        // Titles come from the CurrentVideoModel singleton, not the model field. N/A marks an
        // empty slot.
        VideoInfo requestedVideo = CurrentVideoModel.getInstance().getRequestedVideo();
        VideoInfo currentVideo = CurrentVideoModel.getInstance().getCurrentVideo();

        String reqTitle = requestedVideo != null ? requestedVideo.getTitle() : "N/A";
        String curTitle = currentVideo != null ? currentVideo.getTitle() : "N/A";

        Logger.d(TAG, String.format("%s\n" +
                "\tRequestedVideo = %s\n" +
                "\tCurrentVideo = %s", message, reqTitle, curTitle));
    }
}
