package tv.belsario.utils;

import java.lang.ref.WeakReference;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import tv.belsario.utils.Async.AsyncManager;

/**
 * This is a specification that can be used to so normally that is executed async
 * <p/>
 * Create a Command specification like this:
 * <pre>
 *     public class MySimpleCommand extends Command&lt;VersionInfo&gt; {
 *          action(ICommandCallback&lt;VersionInfo&gt; callback) {
 *              // execute my function
 *          }
 *     }
 * </pre>
 * Execute a command like this:
 * <pre>
 *     Command command = new MySimpleCommand();
 *     command.setRetries(3).setTimeout(500).execute(new ICommandCallback() {
 *         onSuccess() {
 *             // this is called once
 *         }
 *
 *         onFailure() {
 *             // this is called once
 *         }
 *     });
 * </pre>
 */
public abstract class Command<T> {

    protected final String LOG_TAG = getClass().getSimpleName();

    /** State of the command */
    public enum CommandState {

        /** Command hasnt started */
        NONE,

        /** Command execution started */
        STARTED,

        /** Timed out before completion */
        TIMED_OUT,

        /** Command finished */
        FINISHED,

        /** Command was cancelled */
        CANCELLED
    }

    /* The number of retries for the command */
    private int mRetries = 1;

    /**
     * Attempts left in the current run; reset() copies mRetries into it, so the count includes the
     * first try.
     */
    private int mInternalRetries = -1;

    private ICommandRetryDelegate mRetryDelegate = null;

    /* The time before expiration */
    private long mTimeout = -1;

    /* The state of the command */
    private CommandState mCommandState = CommandState.NONE;

    /**
     * Only one timeout covers all retries of a run, because retries call execute without reset and
     * the state is then no longer NONE.
     */
    private Future mTimeoutTask = null;

    /* Keep a weak reference to callback */
    private WeakReference<ICommandCallback<T>> mCallbackWeakReference;

    /**
     * Defines the actual action that will be performed
     */
    protected abstract void action(final ICommandCallback<T> callback);


    /**
     * Reset the command to it's original state
     */
    private void reset() {
        // Done before taking the lock; a reset while a run is in flight resets its retry count
        // too.
        mInternalRetries = mRetries;

        // set the state to none
        synchronized (this) {
            mCommandState = CommandState.NONE;

            resetTimer();
        }
    }


    /**
     * Reset the timer for the command
     */
    protected void resetTimer() {
        // cancel the timeout if it exists
        if (mTimeoutTask != null) {
            Logger.v(LOG_TAG, "Resetting timer");
            mTimeoutTask.cancel(false);
            mTimeoutTask = null;
        }
    }


    /**
     * This will be the default way of executing the command.
     * If you want to avoid resetting your command before executing please
     * see {@link #execute(ICommandCallback, boolean)}
     *
     * @param callback The callback after execution given the result on success or error on failure
     */
    public void execute(final ICommandCallback<T> callback) {
        execute(callback, true);
    }


    /**
     * Caution: Use this method of execute **only** if you want to execute the command without
     * resetting it
     *
     * @see Command#execute(ICommandCallback)
     *
     * @param callback The callback after execution given the result on success or error on failure
     * @param resetBeforeExec Weather to reset the command or not
     */
    private void execute(final ICommandCallback<T> callback, boolean resetBeforeExec) {
        // reset the command
        if (resetBeforeExec) {
            reset();
        }

        Logger.v(LOG_TAG, "Executing command with retries=" + mInternalRetries + " and timeout=" + mTimeout);

        // Schedule a timeout only if method hasn't already finished or timed out
        synchronized (this) {
            // store a weak reference to the callback
            mCallbackWeakReference = new WeakReference<>(callback);

            // On a retry the state is already STARTED, so neither the state nor the timeout is
            // touched again.
            if (CommandState.NONE == mCommandState) {
                // update the state to started
                mCommandState = CommandState.STARTED;

                // -1 means no timeout.
                if (mTimeout != -1) {
                    mTimeoutTask = AsyncManager.scheduleTask(new TimeoutTask(this), mTimeout, TimeUnit.MILLISECONDS);
                }
            }
        }

        // execute the passed method with a local callback
        action(new ICommandCallback<T>() {
            @Override
            public void onSuccess(final T result) {
                // cancel the timeout method, as the method has successfully finished
                synchronized (Command.this) {
                    // Results arriving after a timeout, cancel or earlier finish are dropped, so
                    // the caller gets at most one outcome.
                    if (CommandState.TIMED_OUT != mCommandState
                     && CommandState.CANCELLED != mCommandState
                     && CommandState.FINISHED != mCommandState) {
                        mCommandState = CommandState.FINISHED;

                        // reset the timer
                        resetTimer();

                        Logger.v(LOG_TAG, "Command success!");
                        // The caller's callback is only weakly held, so the result is lost if
                        // nothing else keeps the callback alive.
                        final ICommandCallback<T> callback = getCallback();
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }
                    else {
                        Logger.v(LOG_TAG, "Success ignored because command timed out, cancelled or finished");
                    }
                }
            }

            @Override
            public void onFailure(final BelsarioError error) {
                // verify that this isnt after the timeout
                synchronized (Command.this) {
                    if (CommandState.TIMED_OUT == mCommandState
                     || CommandState.CANCELLED == mCommandState
                     || CommandState.FINISHED == mCommandState) {
                        Logger.v(LOG_TAG, "Failure ignored because command timed out, canceled or finished");
                     // reset timer
                        resetTimer();
                    return;
                    }
                }

                // check if errors are relevant for trying again
                mInternalRetries--;

                // A delegate can stop retries early, but it never adds attempts beyond the count.
                if ((mInternalRetries > 0 && mRetryDelegate == null)
                 || (mInternalRetries > 0 && mRetryDelegate != null && mRetryDelegate.shouldRetry(error))) {
                    Logger.v(LOG_TAG, "Retrying command");
                    execute(callback, false);
                }
                else {
                    // method not successful & retry count exceeded, give up
                    // cancel the timeout method, as we might just use execute again
                    synchronized (Command.this) {
                        mCommandState = CommandState.FINISHED;
                        resetTimer();
                    }

                    Logger.v(LOG_TAG, "Done with retries - calling onFailure");
                    // On final failure the callback passed to action is used directly rather than
                    // through the weak reference.
                    if (callback != null) {
                        callback.onFailure(error);
                    }
                }
            }
        });
    }


    /**
     * This method will cancel all timers related to the command and mark it as timed out
     */
    private void handleTimeout(final ICommandCallback<T> callback) {
        // Also reached under the command lock taken by TimeoutTask; the lock is reentrant, so this
        // is fine.
        synchronized (Command.this) {
            if (CommandState.STARTED == mCommandState) {
                // method timed out, give up
                Logger.w(LOG_TAG, "Command timed out");
                mCommandState = CommandState.TIMED_OUT;

                // reset the timer so that any retries will wait till error is
                // received
                resetTimer();

                if (callback != null) {
                    // The timeout is reported through the caller's callback, while the state
                    // change makes any later success or failure be ignored.
                    callback.onFailure(new BelsarioError("EXCEEDED_TIMEOUT", "Command timed out"));
                }
            }
            else {
                Logger.v(LOG_TAG, "IGNORE: Timer expired after command finished");
            }
        }
    }


    /**
     * This will cancel the command
     */
    public void cancel() {
        synchronized (Command.this) {
            // Only a running command can be cancelled; the callback is not notified.
            if (CommandState.STARTED == mCommandState) {
                // method was cancelled; give up
                Logger.w(LOG_TAG, "Command cancelled");
                mCommandState = CommandState.CANCELLED;

                // reset the timer so that any retries will wait till error is received
                resetTimer();
            } else {
                Logger.v(LOG_TAG, "IGNORE Cancel called after command finished");
            }
        }
    }


    /**
     * Get a strong reference to the callback
     *
     * @return A strong callback reference if reference exists otherwise null
     */
    private ICommandCallback<T> getCallback() {
        if (mCallbackWeakReference != null) {
            return mCallbackWeakReference.get();
        }
        return null;
    }


    /**
     * Set the number of retries for the command
     */
    public Command<T> setRetries(final int retries) {
        // Counts total attempts, not extra ones; 1 means no retry.
        mRetries = retries;
        mInternalRetries = retries;
        return this;
    }


    /**
     * Set the number of retries for the command along with the retry delegate
     */
    public Command<T> setRetries(final int retries, final ICommandRetryDelegate delegate) {
        mRetries = retries;
        mInternalRetries = retries;
        mRetryDelegate = delegate;
        return this;
    }


    /**
     * Set the timeout for the command
     * @param millis The milliseconds after which the command will timeout
     */
    public Command<T> setTimeout(final long millis) {
        mTimeout = millis;
        return this;
    }


    /** Interface for a delegate to check if we need to retry */
    public interface ICommandRetryDelegate {

        /**
         * This method is called on failure to check if we should retry or not
         * @param error The error received
         * @return True implies we should retry, False otherwise
         */
        boolean shouldRetry(final BelsarioError error);
    }


    /**
     * Timeout task. This task will be assigned to timeout the current
     * command is the invocation exceeds it's timeout
     */
    private static class TimeoutTask implements Runnable {
        /**
         * Weak, so a pending timer does not keep an abandoned command alive.
         */
        private final WeakReference<Command> commandWeakReference;

        private TimeoutTask(final Command command) {
            commandWeakReference = new WeakReference<>(command);
        }

        @Override
        public void run() {
            final Command command = commandWeakReference.get();
            if (command != null) {
                synchronized (command) {
                    command.handleTimeout(command.getCallback());
                }
            }
        }
    }
}
