package tv.belsario.utils;

import java.lang.ref.WeakReference;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import tv.belsario.utils.Async.AsyncManager;

/**
 * <p/>
 * Command decorator class which supports exponential retry feature for the actual command execution
 *
 * @param <T> type of returned output upon successful execution
 */
public class ExponentialRetriesCommand<T> extends Command<T> {

    /**
     * This wrapper's own retries re-run action(), and each run executes this command after a
     * growing delay.
     */
    private final Command<T> mRealCommand;


    private Future mRetryDelayTask;


    /**
     * initial retry delay in seconds
     */
    private long mInitialRetryDelayInSeconds = 0;


    /**
     * retry delay multiplier, applied to the current retry delay on each further retry
     */
    private int mRetryDelayMultiplierInSeconds = 2;


    /**
     * current retry delay in seconds
     */
    private long mCurrentRetryDelayInSeconds = 0;


    /**
     * -1 so that the first action() raises it to 0, the attempt that runs without delay.
     */
    private final AtomicInteger mInternalRetryCount = new AtomicInteger(-1);


    /**
     * @param command Command to be decorated to support exponential retries feature
     */
    public ExponentialRetriesCommand(final Command<T> command) {
        mRealCommand = command;
    }


    /**
     * @param delayInSeconds new retry delay in seconds
     *
     * @throws IllegalArgumentException if the delay is negative
     */
    public void setInitialRetryDelay(final long delayInSeconds) throws IllegalArgumentException {
        if (delayInSeconds < 0) {
            throw new IllegalArgumentException("The initial retry delay is negative");
        } else {
            mInitialRetryDelayInSeconds = delayInSeconds;
        }
    }


    /**
     * @param delayMultiplierInSeconds New multiplier which gets used to construct the next retry delay
     *
     * @throws IllegalArgumentException if the delay multiplier is negative
     */
    public void setRetryDelayMultiplier(final int delayMultiplierInSeconds) throws IllegalArgumentException {
        if (delayMultiplierInSeconds < 0) {
            throw new IllegalArgumentException("The retry delay multiplier is negative");
        }
        mRetryDelayMultiplierInSeconds = delayMultiplierInSeconds;
    }


    @Override
    protected void action(final ICommandCallback<T> callback) {
        mInternalRetryCount.getAndIncrement();

        // the first retry starts at one second, later retries multiply the current delay
        if (1 == mInternalRetryCount.get() && mRetryDelayMultiplierInSeconds != 0) {
            mCurrentRetryDelayInSeconds = 1;
        } else {
            mCurrentRetryDelayInSeconds *= mRetryDelayMultiplierInSeconds;
        }


        // calculate the current retry delay, with the first attempt running without delay
        final long retryDelay = (mInternalRetryCount.get() == 0) ? 0 : mCurrentRetryDelayInSeconds + mInitialRetryDelayInSeconds;


        // task that executes the real command once the delay has passed
        final Runnable runnable = new Runnable() {

            WeakReference<Command<T>> commandWeakRef = new WeakReference<>(mRealCommand);
            long delay = retryDelay;

            @Override
            public void run() {
                final Command<T> command = commandWeakRef.get();
                if (command != null) {
                    Logger.v(LOG_TAG, "Trying command= " + command.getClass().getSimpleName() +
                            " after waiting for " + delay + " seconds");
                    // Plain execute resets the real command, so each attempt starts its own
                    // retries and timeout from the beginning.
                    command.execute(callback);
                } else {
                    Logger.w(LOG_TAG, "Unable to execute the task as real command is not valid");
                    if (callback != null) {
                        callback.onFailure(BelsarioError.newError("GENERIC_ERROR", "Real command is not valid"));
                    }
                }
            }
        };


        Logger.w(LOG_TAG, "Scheduling future task for the command" + mRealCommand.getClass().getSimpleName() +
                " to run after " + retryDelay + " seconds");
        // Kept so that resetTimer(), which runs on finish, timeout or cancel, can drop a pending
        // attempt.
        mRetryDelayTask = AsyncManager.scheduleTask(runnable, retryDelay, TimeUnit.SECONDS);
    }


    /**
     * Cancels the {@link ExponentialRetriesCommand} and also the underlying command as well
     */
    @Override
    public void cancel() {
        Logger.v(LOG_TAG, "Canceling the real command task");
        // The real command is cancelled first and this wrapper after it, so neither one delivers a
        // later result.
        mRealCommand.cancel();
        super.cancel();
    }


    /**
     * Override the timer reset as we have a retry delay as well
     */
    @Override
    protected void resetTimer() {
        resetRetryDelayTask();
        super.resetTimer();
    }


    /**
     * reset the current retry delay task
     */
    private void resetRetryDelayTask() {
        if (mRetryDelayTask != null) {
            Logger.v(LOG_TAG, "Resetting the current retry delay task");
            mRetryDelayTask.cancel(false);
            mRetryDelayTask = null;
        }
    }

}
