/*
 * Polls every 2 seconds, and when the sync channel has been quiet longer than the current mode's
 * idle threshold, it starts a check round. A round runs a sync hello check and an app check in
 * parallel. Each is a retried MetaCommand whose overall timeout depends on the mode and on whether
 * that check has ever succeeded. A sync success ends the round and cancels the app check. A
 * failure of either check cancels both, notifies the listener once and stops monitoring.
 * Broadcasts about the app entering the foreground or background resume or pause polling, and
 * start resets all per-session state.
 */
package tv.belsario.sync.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import tv.belsario.api.BelsarioContext;
import tv.belsario.device.remote.controller.SyncDeviceController;
import tv.belsario.sync.client.handshake.HelloCheckCommand;
import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.Command;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.MetaCommand;
import tv.belsario.utils.BelsarioError;

/**
 * Monitors the connection to detect unexpected disconnections
 */
public class DisconnectionMonitor {

    // ----------------------------------------------------------------
    // Assets
    // ----------------------------------------------------------------

    public static final String TAG = "DisconnectionMonitor";
    /**
     * This is the fixed polling period; the first poll runs with no initial delay.
     */
    private static final int CHECK_INTERVAL_MS = 2000;
    /**
     * The mode is re-chosen on every poll from whether video is in progress, and stays PASSIVE
     * until the first poll.
     */
    private MonitorMode mode;
    public SyncDeviceController connection;
    /**
     * This is non-null while polling is scheduled, which lets resume avoid starting a second task.
     */
    private Future monitorTask;
    /**
     * The channel's elapsed time in ms, as read by the last inactivity check.
     */
    private long idleTime;
    /**
     * This keeps rounds from overlapping. Only a sync success or pause clears it; an app success
     * does not.
     */
    private boolean checking; // set to true once we start checking the connection

    // 1 = checking, 2 = success, 3 = failed, 4 = idle
    private int appStatus;
    private int syncStatus;
    private boolean appOk; // set to true on the first app status success of the session
    private boolean syncOk; // set to true on the first sync status success of the session

    /**
     * These hold the running checks so that pause, success and failure can cancel them. They are
     * set to null once cancelled.
     */
    private Command syncCommand;
    private Command appCommand;

    private BroadcastReceiver foregroundReceiver;
    private BroadcastReceiver backgroundReceiver;

    /**
     * This is cleared after the first report and on stop, so the listener hears at most one
     * disconnection per start.
     */
    private MonitorCallback listener;

    // ----------------------------------------------------------------
    // Inner Classes
    // ----------------------------------------------------------------

    public interface MonitorCallback {
        void onAppDisconnected();

        void onSyncDisconnected();
    }

    /**
     * Constructor arguments come in the order idle, app timeout, sync timeout. For example, ACTIVE
     * waits 5000 ms of idleness and allows 10000 ms for app checks and 30000 ms for sync checks.
     * FIRST_TIME allows 60000 ms for both until a check first succeeds.
     */
    private enum MonitorMode {
        ACTIVE(5000L, 10000L, 30000L),
        PASSIVE(5000L, 10000L, 30000L),
        FIRST_TIME(5000L, 60000L, 60000L);

        long syncTimeoutMs;
        long appTimeoutMs;
        long idleMs;

        MonitorMode(long idleMs, long appTimeoutMs, long syncTimeoutMs) {
            this.idleMs = idleMs;
            this.appTimeoutMs = appTimeoutMs;
            this.syncTimeoutMs = syncTimeoutMs;
        }
    }

    // ----------------------------------------------------------------
    // Constructor
    // ----------------------------------------------------------------

    public DisconnectionMonitor(SyncDeviceController connection) {
        this.connection = connection;
        this.mode = MonitorMode.PASSIVE;
    }

    // ----------------------------------------------------------------
    // Monitoring
    // ----------------------------------------------------------------

    private void resume() {
        Logger.i(TAG, "Resume Monitoring " + connection);
        // Repeated foreground broadcasts do not add extra polling tasks.
        if (monitorTask == null) {
            monitorTask = AsyncManager.scheduleTaskAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    checkInactivity();
                }
            }, 0, CHECK_INTERVAL_MS, TimeUnit.MILLISECONDS);
        }
    }

    private void pause() {
        Logger.i(TAG, "Pause Monitoring " + connection);
        if (appCommand != null) {
            appCommand.cancel();
        }
        if (syncCommand != null) {
            syncCommand.cancel();
        }
        checking = false;
        if (monitorTask != null) {
            // Passing true interrupts a poll that is running at the moment; the field is cleared
            // so that a later resume can schedule again.
            monitorTask.cancel(true);
            monitorTask = null;
        }
    }

    private void checkInactivity() {
        Logger.d(TAG, "onInactivityCheck() " + toString());
        mode = connection.isVideoInProgress() ? MonitorMode.ACTIVE : MonitorMode.PASSIVE;
        idleTime = connection.getChannel().getElapsedTime();
        // For example, with an elapsed time of 6000 ms against the 5000 ms threshold, a round
        // starts; at 4000 ms nothing happens. If a round is already running, startChecks returns
        // without starting another.
        if (idleTime > getIdleThreshold()) {
            startChecks();
        }
        Logger.v(TAG, toString());
    }

    void startChecks() {
        if (checking) {
            return;
        }
        checking = true;
        appStatus = 1;
        syncStatus = 1;
        checkSync();
        checkApp();
    }

    private void checkSync() {
        Logger.d(TAG, "Checking sync status");
        syncStatus = 1;

        // Each hello attempt is limited to 4000 ms, while the wrapper is given up to 50 retries
        // within the longer sync timeout.
        HelloCheckCommand syncCheck = new HelloCheckCommand(connection.getChannel());
        syncCheck.setTimeout(4000L);
        syncCommand = new MetaCommand(syncCheck)
                .setTimeout(getSyncTimeout())
                .setRetries(50);
        syncCommand.execute(new ICommandCallback<Boolean>() {
            // The Boolean result is ignored, so any success callback counts as a live sync link.
            public void handleResult(Boolean success) { onSyncCheckSuccess(); }

            @Override public void onSuccess(Boolean result) { handleResult(result); }

            @Override
            public void onFailure(BelsarioError error) {
                onSyncCheckFailed();
            }
        });
    }

    private void checkApp() {
        Logger.d(TAG, "Checking app status");

        Command<Boolean> subCommand = null;
        int checkLevel = connection.getResponsivenessCheckLevel();
        // Levels 3 and 1 use the staged status check, level 2 asks only whether any app is
        // running, and level 4 or any unknown level makes no network call.
        switch (checkLevel) {
            case STATUS_CHECK_DEVICE: // device disconnect check level = 3 means full disconnect check
            case STATUS_CHECK_APP:  //disconnect check level = 1 means app disconnect check
                subCommand = new AppStatusCheckCommand(connection);
                break;
            case STATUS_CHECK_ANYAPP: // any app running disconnect check level = 2 means check if any app is running
                subCommand = new AnyAppRunningCheckCommand(connection);
                break;

            case STATUS_CHECK_DISCONNECT: // do not make any network calls
            default:
                subCommand = null;
                break;
        }

        // With no command to run, the app check counts as passed at once. appCommand is set to
        // null so that later cancels do not touch a command from an earlier round.
        if (subCommand == null) {
            appCommand = null;
            onAppCheckSuccess();
            return;
        }
        subCommand.setTimeout(4000L);
        appCommand = new MetaCommand(subCommand)
                .setTimeout(getAppTimeout())
                .setRetries(50);
        appCommand.execute(new ICommandCallback<Boolean>() {
            @Override public void onSuccess(Boolean result) { onAppCheckSuccess(); }

            @Override
            public void onFailure(BelsarioError error) {
                onAppCheckFailed();
            }
        });
    }

    /**
     * A sync success ends the round even if the app check is still pending, and clearing checking
     * lets the next poll start a fresh round.
     */
    private void onSyncCheckSuccess() {
        Logger.d(TAG, "Sync check successful!");
        syncStatus = 2;
        syncOk = true;
        if (syncCommand != null) {
            syncCommand.cancel();
            syncCommand = null;
        }
        if (appCommand != null) {
            appCommand.cancel();
            appCommand = null;
        }
        checking = false;
    }

    private void onSyncCheckFailed() {
        Logger.d(TAG, "Sync check failed!");
        syncStatus = 3;
        reportDisconnection();
    }

    /**
     * This records the success but leaves the round open; only the sync result ends it.
     */
    private void onAppCheckSuccess() {
        Logger.d(TAG, "App check successful!");
        appStatus = 2;
        appOk = true;
    }

    private void onAppCheckFailed() {
        Logger.d(TAG, "App check failed!");
        appStatus = 3;
        reportDisconnection();
    }

    /**
     * App and sync failures are both reported through onSyncDisconnected. stop then ends polling
     * and unregisters the receivers.
     */
    private void reportDisconnection() {
        if (syncCommand != null) {
            syncCommand.cancel();
            syncCommand = null;
        }
        if (appCommand != null) {
            appCommand.cancel();
            appCommand = null;
        }
        if (listener != null) {
            listener.onSyncDisconnected();
            listener = null;
        }
        stop();
    }

    // ----------------------------------------------------------------
    // Foreground / Background Processing
    // ----------------------------------------------------------------

    private void registerReceivers() {
        // Listen for when application enters the foreground
        foregroundReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                resume();
            }
        };
        // The receivers are registered with LocalBroadcastManager, so they only see broadcasts
        // sent inside this process.
        LocalBroadcastManager.getInstance(BelsarioContext.getInstance().getContext()).registerReceiver(foregroundReceiver, new IntentFilter("tv.belsario.action.APPLICATION_ENTERED_FOREGROUND"));

        // Listen for when application enters the background
        backgroundReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                pause();
            }
        };
        LocalBroadcastManager.getInstance(BelsarioContext.getInstance().getContext()).registerReceiver(backgroundReceiver, new IntentFilter("tv.belsario.action.APPLICATION_ENTERED_BACKGROUND"));
    }

    /**
     * Only receivers that were created are unregistered; the fields keep their references
     * afterwards.
     */
    private void unregisterReceivers() {
        if (foregroundReceiver != null) {
            LocalBroadcastManager.getInstance(BelsarioContext.getInstance().getContext()).unregisterReceiver(foregroundReceiver);
        }
        if (backgroundReceiver != null) {
            LocalBroadcastManager.getInstance(BelsarioContext.getInstance().getContext()).unregisterReceiver(backgroundReceiver);
        }
    }

    // ----------------------------------------------------------------
    // Getters
    // ----------------------------------------------------------------

    private long getSyncTimeout() {
        // Before the first sync success of a session this gives 60000 ms; afterwards it gives
        // 30000 ms in either ACTIVE or PASSIVE mode.
        return (syncOk ? mode : MonitorMode.FIRST_TIME).syncTimeoutMs;
    }

    /**
     * In the same way, this gives 60000 ms until the first app success and 10000 ms afterwards.
     */
    private long getAppTimeout() {
        return (appOk ? mode : MonitorMode.FIRST_TIME).appTimeoutMs;
    }

    private long getIdleThreshold() {
        return mode.idleMs;
    }

    // ----------------------------------------------------------------
    // Public Methods
    // ----------------------------------------------------------------

    public void stop() {
        // Stopping drops the listener as well as pausing, so a later resume from a broadcast could
        // not report to it.
        Logger.i(TAG, "Stop Monitoring " + connection);
        pause();
        listener = null;
        unregisterReceivers();
    }

    public void start(MonitorCallback listener) {
        Logger.i(TAG, "Start Monitoring " + connection);
        // Calling stop first means a repeated start does not register the receivers twice or leave
        // an older polling task running.
        stop();

        // Statuses are reset to 4 (idle), and clearing the success flags makes the FIRST_TIME
        // timeouts apply again.
        syncStatus = appStatus = 4;
        syncOk = appOk = false;
        this.listener = listener;

        registerReceivers();
        // Polling begins right away rather than waiting for a foreground broadcast.
        resume();
    }

    /**
     * Statuses 1, 2 and 3 become C, S and F; 4 or any other value becomes "-".
     */
    private String statusLabel(int status) {
        switch (status) {
            case 1:
                return "C";
            case 2:
                return "S";
            case 3:
                return "F";
            default:
                return "-";
        }
    }

    @Override
    public String toString() {
        // This produces output such as "PASSIVE | 6000 | CHECKING | app=C | sync=S".
        return String.format(Locale.US, "%s | %d | %s | app=%s | sync=%s",
                mode, idleTime, checking ? "CHECKING" : "NOT CHECKING",
                statusLabel(appStatus), statusLabel(syncStatus));
    }

    /**
     * The annotation has no members and is discarded by the compiler.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface StatusCheckLevel {
    }

    // ----------------------------------------------------------------
    // Constants
    // ----------------------------------------------------------------

    public static final int STATUS_CHECK_DEVICE = 3;
    /**
     * These values are compared with getResponsivenessCheckLevel in checkApp and in
     * AppStatusCheckCommand.action. They are compile-time constants, which is what lets them serve
     * as case labels.
     */
    public static final int STATUS_CHECK_APP = 1;
    public static final int STATUS_CHECK_ANYAPP = 2;
    public static final int STATUS_CHECK_DISCONNECT = 4;
}
