/*
 * Runs a command that asks the device controller whether any app is running. A true answer becomes
 * success and a false answer becomes a failure, so the command succeeds only while something is
 * running. The reply reaches the caller through a static wrapper that holds the caller's callback
 * only weakly.
 */
package tv.belsario.sync.monitor;

import java.lang.ref.WeakReference;

import tv.belsario.device.remote.controller.SyncDeviceController;
import tv.belsario.utils.Command;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/**
 * The <code>AnyAppRunningCheckCommand</code> checks whether any app is running on the TV.
 */
public class AnyAppRunningCheckCommand extends Command<Boolean> {

    // ----------------------------------------------------------------
    // Assets
    // ----------------------------------------------------------------

    private final SyncDeviceController connection;

    // ----------------------------------------------------------------
    // Public Methods
    // ----------------------------------------------------------------

    public AnyAppRunningCheckCommand(SyncDeviceController connection) {
        this.connection = connection;
    }

    @Override
    protected void action(ICommandCallback<Boolean> callback) {
        Logger.v(LOG_TAG, "Checking if any app is running ...");
        // The answer arrives asynchronously through RunningResultCallback, not as a return value.
        this.connection.isAnyAppRunning(new RunningResultCallback(callback));
    }

    /**
     * A static nested class keeps no reference to the command, and the weak reference below does
     * not keep the caller's callback alive either.
     */
    private static class RunningResultCallback implements ICommandCallback<Boolean> {

        private final WeakReference<ICommandCallback<Boolean>> callbackRef;

        RunningResultCallback(ICommandCallback<Boolean> callback) {
            // If the caller's callback has been garbage-collected before the reply, the result is
            // dropped without any notification.
            this.callbackRef = new WeakReference<>(callback);
        }

        public void handleResult(Boolean success) {
            Logger.v("IsAnyAppRunningCheckCommand", "App is running = " + success);
            ICommandCallback<Boolean> callback = this.callbackRef.get();
            if (callback != null) {
                if (success) {
                    callback.onSuccess(success);
                } else {
                    callback.onFailure(BelsarioError.newError("GENERIC_ERROR", "App is not running"));
                }
            }
        }

        @Override
        public void onFailure(BelsarioError error) {
            ICommandCallback<Boolean> callback = this.callbackRef.get();
            if (callback != null) {
                // The controller's own error is discarded and replaced with the same generic "App
                // is not running" error that a false result produces.
                callback.onFailure(BelsarioError.newError("GENERIC_ERROR", "App is not running"));
            }
        }

        @Override
        public void onSuccess(Boolean result) {
            handleResult(result);
        }
    }
}
