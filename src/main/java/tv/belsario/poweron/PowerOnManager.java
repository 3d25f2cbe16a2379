package tv.belsario.poweron;

import android.content.Context;

import java.util.concurrent.Future;

import tv.belsario.poweron.ir.IrPowerOnTransmitter;
import tv.belsario.devices.control.platforms.poweron.wol.WolSender;
import tv.belsario.device.Device;
import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/**
 * This class dispatches power on commands to the right device
 */

public class PowerOnManager {
    private static final String TAG = "a";

    private IrPowerOnTransmitter irPowerOn;
    private WolSender fallbackPowerOn;
    Future powerOnTask;

    /**
     * Shared with the background task and cleared by cancelPowerOn to stop the polling loop after
     * its current pass.
     */
    boolean running = true;

    public PowerOnManager(Context context) {
        irPowerOn = new IrPowerOnTransmitter(context);
        fallbackPowerOn = new WolSender();
    }

    /**
     * Do power on for the given device
     * @param device the device to power on
     * @return true if success, false if failure
     */
    private boolean doPowerOn(Device device) {
        Logger.v(TAG, "Calling doPowerOn ...");
        // IR is tried first; Wake-on-LAN is only attempted when transmitOn returns false, which
        // happens when there is no IR emitter.
        return irPowerOn.transmitOn(device.getType()) || fallbackPowerOn.wake(device);
    }

    public void cancelPowerOn() {
        Logger.v(TAG, "cmdCancelPowerOn");
        running = false;
        if (powerOnTask != null) {
            // Interrupting the task wakes it from sleep, which the loop reports as a GENERIC_ERROR
            // failure rather than staying silent.
            powerOnTask.cancel(true);
        }
    }

    /**
     * Poweron the device and return success if device is on within a specified time limit
     * @param device the device to power on
     * @param timeoutMillis time limit in milliseconds
     * @param callback receives the result
     */
    public void powerOn(final Device device, final int timeoutMillis, final ICommandCallback<Boolean> callback) {
        // Taken before scheduling, so time spent waiting for a background thread counts against
        // the timeout.
        final long startTime = System.currentTimeMillis();
        running = true;
        powerOnTask = AsyncManager.runInBackground(new Runnable() {
            @Override
            public void run() {
                // The power-on signal is resent every pass, roughly once a second, until the
                // device reports on, the run is cancelled, or time runs out.
                while (!device.isOn() && running) {
                    // return a failure if DoPowerOn fails or if it does not return within
                    // provided timeout or if there's an exception
                    if (doPowerOn(device)) {
                        // The timeout is only checked after a successful send, so a slow send can
                        // overrun it by up to one pass plus the one second sleep.
                        if (System.currentTimeMillis() - startTime > timeoutMillis) {
                            Logger.v(TAG, "onFailure");
                            callback.onFailure(BelsarioError.newError("EXCEEDED_TIMEOUT", "Power on check timed out"));
                            return;
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            callback.onFailure(BelsarioError.newError("GENERIC_ERROR", e.getLocalizedMessage()));
                            return;
                        }
                    } else {
                        callback.onFailure(BelsarioError.newError("GENERIC_ERROR", "DoPowerOn Failed"));
                        return;
                    }
                }
                // Also reached when cancelled, so a cancelled run that was not interrupted reports
                // success.
                Logger.v(TAG, "onSuccess");
                callback.onSuccess(true);
            }
        });

    }

    public boolean canPowerOn(Device device) {
        // True if either IR or Wake-on-LAN can handle the device, mirroring the order used in
        // doPowerOn.
        boolean retVal = irPowerOn.supportsDevice(device.getType()) || fallbackPowerOn.canPowerOn(device);
        Logger.v(TAG, "canPowerOn for device with type=" + device.type + " =" + retVal);
        return retVal;
    }
}
