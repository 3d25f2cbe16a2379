/*
 * Waits for a device that matches the host's auto-selection policy, up to a timeout, whichever
 * comes first. start schedules the timeout and registers for device cache change broadcasts,
 * checking the cache once right away; each change re-runs auto-selection. A match, a timeout, or
 * any allowed device under the None policy stops the waiter and reports to the host on the UI
 * thread. A null device means no device was picked.
 */
package tv.belsario.ui.workflow.autoselect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import tv.belsario.api.BelsarioContext;
import tv.belsario.devicecache.DeviceCache;
import tv.belsario.device.Device;
import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.Logger;

/**
 * Handles automatic selection of a device once it gets discovered
 */
public class DeviceWaiter {

    private static final String TAG = "c";
    private AutoSelectHost listener;

    /**
     * Receives the local broadcast registered in registerReceiver; each one re-checks the cache.
     */
    private BroadcastReceiver cacheReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d(TAG, "DEVICE_CACHE_ALLOWED_DEVICES_CHANGED_EVENT received");
            onDeviceChange();
        }
    };

    private Future<?> timeoutTask;

    public DeviceWaiter(AutoSelectHost listener) {
        this.listener = listener;
    }

    private void notifyListener(final Device device) {

        // Stops first, so that neither the timeout nor the receiver reports again after this
        // result.
        stop();

        // The host callback always runs on the UI thread, whichever thread found the result.
        AsyncManager.runOnUI(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDeviceSelected(device);
                }
            }
        });
    }

    private void scheduleTimeout(Long remaining) {
        timeoutTask = AsyncManager.scheduleTask(
                new Runnable() {
                    @Override
                    public void run() {
                        onTimeout();
                    }
                },
                remaining, TimeUnit.SECONDS);
    }

    private void registerReceiver() {
        LocalBroadcastManager.getInstance(BelsarioContext.getInstance().getContext()).registerReceiver(cacheReceiver, new IntentFilter("tv.belsario.action.DEVICE_CACHE_CHANGED"));
        onDeviceChange();
    }

    private void cancelTimeout() {
        if (timeoutTask != null) {
            // Passing true interrupts the timeout task if it is already running.
            timeoutTask.cancel(true);
        }
    }

    private void unregisterReceiver() {
        LocalBroadcastManager.getInstance(BelsarioContext.getInstance().getContext()).unregisterReceiver(cacheReceiver);
    }

    private void onDeviceChange() {

        Logger.d(TAG, "onDeviceChange Called");

        // An empty cache keeps the waiter waiting, and only the timeout or a later change ends it.
        if (DeviceCache.getInstance().getAllowedDevices().size() == 0) {
            return;
        }

        AutoDeviceSelectionState helper = this.listener.getAutoSelector();

        // With no policy, any allowed device is enough, so waiting ends the same way as a timeout,
        // passing null.
        if (helper.getPolicy() == AutoDeviceSelectionState.Policy.None) {
            Logger.v(TAG, "invoke finishWaiting as we got one allowed device when policy is set to None");
            this.onTimeout();
            return;
        }

        helper.autoSelect();

        // A miss keeps the receiver registered until the next cache change or the timeout.
        if (helper.getAutoSelectedDevice() == null) {
            Logger.v(TAG, "device not found based on the set policy, wait for the next device");
        } else {
            Logger.v(TAG, "invoke finishWaiting as the device found for the specified policy");
            this.notifyListener(helper.getAutoSelectedDevice());
        }
    }

    private void onTimeout() {
        // Null tells the host that no device was auto-selected.
        this.notifyListener(null);
    }

    public void stop() {
        cancelTimeout();
        unregisterReceiver();
    }

    public void start(Long remaining) {
        // The timeout is scheduled before registering, because registering may find a device at
        // once and call stop, which then cancels this timeout.
        scheduleTimeout(remaining);
        registerReceiver();
    }
}
