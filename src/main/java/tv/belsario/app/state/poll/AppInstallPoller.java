/*
 * Polls an app status source until it reports the app installed or the retries run out, then hands
 * one result to the caller's callback on the UI thread. A Timer fires the task at once and then
 * every 1000 ms, and each tick calls queryInstalled without waiting for the previous answer. A
 * true answer cancels the timer and posts onSuccess(true). A false answer or a failure adds to a
 * retry count, and past 180 the timer is cancelled and onFailure is posted. The done flag keeps a
 * second posted result from reaching the callback.
 */
package tv.belsario.app.state.poll;

import java.util.Timer;
import java.util.TimerTask;

import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class AppInstallPoller {

    private static final String TAG = "b";

    AppStatusSource source;

    public AppInstallPoller(AppStatusSource source) {
        this.source = source;
    }

    private final class PollTask extends TimerTask {

        ICommandCallback<Boolean> callback;
        Timer timer;
        boolean done;
        /**
         * Retries 1 to 180 only log and keep polling, so the 181st false or failed answer ends
         * polling. At one tick per second that is roughly three minutes.
         */
        private final int maxRetries = 180;
        private int retryCount = 0;

        public PollTask(Timer timer, ICommandCallback<Boolean> callback) {
            this.callback = callback;
            this.timer = timer;
            this.done = false;
        }

        @Override
        public void run() {

            source.queryInstalled(new ICommandCallback<Boolean>() {

                @Override
                public void onSuccess(Boolean appInstalled) {

                    // App installed, stop polling and notify callback
                    if (appInstalled) {
                        // Cancelling stops future ticks, but queries already in flight may still
                        // answer, which the done check absorbs.
                        timer.cancel();
                        AsyncManager.runOnUI(new Runnable() {
                            @Override
                            public void run() {
                                // done is read and set on the UI thread, so only the first posted
                                // outcome is delivered.
                                if (!done) {
                                    done = true;
                                    PollTask.this.callback.onSuccess(true);
                                }
                            }
                        });
                    } else {
                        retryCount ++;
                        // Keep polling as long as we've not hit max retries
                        if (retryCount <= maxRetries) {
                            Logger.d(TAG, "Polling for app with id = " + source.getAppId() +
                                    "; retry = " + retryCount + " prev call falsed");
                        } else {
                            timer.cancel();
                            AsyncManager.runOnUI(new Runnable() {
                                @Override
                                public void run() {
                                    if (!done) {
                                        done = true;
                                        // False answers end with a timeout error, while the
                                        // failure branch below forwards the source's own last
                                        // error.
                                        PollTask.this.callback.onFailure(BelsarioError.newError("EXCEEDED_TIMEOUT",
                                                "Timed out polling for app install"));
                                    }
                                }
                            });
                        }
                    }
                }

                @Override
                public void onFailure(final BelsarioError error) {
                    retryCount ++;
                    // Keep polling as long as we've not hit max retries
                    if (retryCount <= maxRetries) {
                        Logger.d(TAG, "Polling for app with id = " + source.getAppId() +
                                "; retry = " + retryCount + " prev call failed");
                    } else {
                        timer.cancel();
                        AsyncManager.runOnUI(new Runnable() {
                            @Override
                            public void run() {
                                if (!done) {
                                    done = true;
                                    PollTask.this.callback.onFailure(error);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    public void startPolling(ICommandCallback<Boolean> callback) {
        Timer timer = new Timer();
        // Each call makes its own Timer and task, so separate calls poll independently with their
        // own retry counts.
        timer.scheduleAtFixedRate(new PollTask(timer, callback), 0, 1000);
    }

}
