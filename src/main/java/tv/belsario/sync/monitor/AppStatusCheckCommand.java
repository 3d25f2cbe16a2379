/*
 * Checks whether the app on the TV is usable, with the depth of checking chosen by the
 * controller's responsiveness check level. At STATUS_CHECK_DEVICE it checks that the device
 * responds, then that the app is installed, then goes to the running step. At STATUS_CHECK_APP it
 * goes straight to the running step, and at any other level it succeeds at once. Each step moves
 * on only on a true result; a false result or an error ends the chain with onFailure. The shared
 * callback field is cleared after the single final report, so any later reply is ignored.
 */
package tv.belsario.sync.monitor;

import java.lang.ref.WeakReference;

import tv.belsario.device.remote.controller.SyncDeviceController;
import tv.belsario.utils.Command;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/**
 * The <code>AppStatusCheckCommand</code> allows us to request the status of an app (on the TV). It
 * indicates whether it is running or not.
 */
public class AppStatusCheckCommand extends Command<Boolean> {

    // ----------------------------------------------------------------
    // Assets
    // ----------------------------------------------------------------

    private WeakReference<SyncDeviceController> connectionRef;
    /**
     * This holds one outcome per action call. It is volatile because the replies may arrive on
     * other threads, and it is set to null once a result has been delivered.
     */
    private volatile ICommandCallback<Boolean> callback;

    // ----------------------------------------------------------------
    // Public Methods
    // ----------------------------------------------------------------

    public AppStatusCheckCommand(SyncDeviceController connection) {
        // The controller is held weakly and fetched again through get at every step.
        this.connectionRef = new WeakReference<>(connection);
    }

    private void checkDeviceResponding() {
        connectionRef.get().isAnyAppRunning(new ICommandCallback<Boolean>() {
            public void handleResult(Boolean success) {
                if (success) {
                    Logger.d(LOG_TAG, "Device is responding");
                    checkAppInstalled();
                } else if (callback != null) {
                    Logger.d(LOG_TAG, "Device not responding");
                    callback.onFailure(BelsarioError.newError("GENERIC_ERROR", "Device is not responding"));
                    // Clearing the callback ensures that a late or duplicate reply cannot report a
                    // second result.
                    callback = null;
                }
            }

            @Override public void onSuccess(Boolean result) { handleResult(result); }

            @Override
            public void onFailure(BelsarioError error) {
                if (callback != null) {
                    Logger.d(LOG_TAG, "Device is not responding");
                    callback.onFailure(error);
                    callback = null;
                }
            }
        });
    }

    private void checkAppInstalled() {
        connectionRef.get().checkAppInstalled(new ICommandCallback<Boolean>() {
            public void handleResult(Boolean success) {
                // A true result moves to checkAppRunning. A false result or an error ends the
                // chain, and the error passed on is the controller's own.
                if (success) {
                    Logger.d(LOG_TAG, "App is installed");
                    checkAppRunning();
                } else if (callback != null) {
                    Logger.d(LOG_TAG, "App is not installed");
                    callback.onFailure(BelsarioError.newError("GENERIC_ERROR", "App is not installed"));
                    callback = null;
                }
            }

            @Override public void onSuccess(Boolean result) { handleResult(result); }

            @Override
            public void onFailure(BelsarioError error) {
                if (callback != null) {
                    Logger.d(LOG_TAG, "App is not installed");
                    callback.onFailure(error);
                    callback = null;
                }
            }
        });
    }

    private void checkAppRunning() {
        // The level is read again here. Coming from the device chain, the level is
        // STATUS_CHECK_DEVICE, so this check fails and the else branch reports success without
        // asking whether the app runs.
        if (connectionRef.get().getResponsivenessCheckLevel() == DisconnectionMonitor.STATUS_CHECK_APP) {
            connectionRef.get().isAppRunning(new ICommandCallback<Boolean>() {
                public void handleResult(Boolean success) {
                    if (success) {
                        // If a result was already delivered, this returns early and leaves the
                        // field null.
                        if (callback == null) return;
                        Logger.d(LOG_TAG, "App is running");
                        callback.onSuccess(true);
                    } else {
                        if (callback == null) return;
                        Logger.d(LOG_TAG, "App is not running");
                        callback.onFailure(BelsarioError.newError("GENERIC_ERROR", "App is not running"));
                    }
                    // The callback is cleared after either branch, so this step reports at most
                    // once.
                    callback = null;
                }

                @Override public void onSuccess(Boolean result) { handleResult(result); }

                @Override
                public void onFailure(BelsarioError error) {
                    if (callback != null) {
                        Logger.d(LOG_TAG, "App is not running");
                        callback.onFailure(error);
                        callback = null;
                    }
                }
            });
        } else if (callback != null) {
            Logger.d(LOG_TAG, "Not checking if app is running, check level = " + connectionRef.get().getResponsivenessCheckLevel());
            callback.onSuccess(true);
            callback = null;
        }
    }

    @Override
    protected void action(ICommandCallback<Boolean> callback) {
        // With a null callback nothing runs and no controller call is made.
        if (callback == null) return;
        this.callback = callback;

        // The level is read once here to choose the starting step; checkAppRunning reads it again
        // later.
        int checkLevel = connectionRef.get().getResponsivenessCheckLevel();
        Logger.v(LOG_TAG, "\n----------------------------------");
        if (checkLevel == DisconnectionMonitor.STATUS_CHECK_DEVICE){   //Status check level = 3 means full launch status check
            Logger.v(LOG_TAG, "Checking if device is responding");
            checkDeviceResponding();
        } else if (checkLevel == DisconnectionMonitor.STATUS_CHECK_APP){  //Status check level = 1 means app status check
            Logger.v(LOG_TAG, "Checking if app is running");
            checkAppRunning();
        } else if (this.callback != null) {
            Logger.d(LOG_TAG, "Not checking app status, check level = " + connectionRef.get().getResponsivenessCheckLevel());
            this.callback.onSuccess(true);
            this.callback = null;
        }
    }

}
