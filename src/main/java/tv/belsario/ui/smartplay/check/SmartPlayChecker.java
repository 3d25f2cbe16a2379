package tv.belsario.ui.smartplay.check;

import java.util.Locale;

import tv.belsario.api.SmartPlayCardVisibility;
import tv.belsario.api.SmartPlayOptions;
import tv.belsario.device.Device;
import tv.belsario.device.connection.CurrentDeviceModel.ConnectionState;
import tv.belsario.device.connection.CurrentDeviceModelFactory;
import tv.belsario.devicecache.DeviceCache;
import tv.belsario.environment.Environment;
import tv.belsario.prefs.LocalPrefs;
import tv.belsario.ui.config.LayoutsConfigProvider;
import tv.belsario.utils.Logger;

/**
 * This class contain logic to check if smart play should be shown to user or not.
 * It checks for
 * 1. Do we have network connection
 * 2. Have we reached the frequency set
 */
public class SmartPlayChecker {

    private static final String TAG = "SmartPlayChecker";

    /**
     * Shared by every instance, so the count survives the new checker built on each pass. It is
     * used only when persistence across sessions is off.
     */
    private static int smartPlayCount = 0;

    // Smart Play Options
    private SmartPlayOptions options;

    /**
     * Returns the connected screen, the local device to play on the phone, or null to show the
     * device list. The checks run in this order and the first match wins: no local network, a
     * connected screen, ForceHide, ForceShow, no allowed devices, then the frequency.
     */
    private Device checkTargetDevice(boolean shouldIncrementPlayCount) {
        Logger.i(TAG, "Smart Play CheckTargetDevice Started, shouldIncrementPlayCount = " + shouldIncrementPlayCount);

        String reason;

        // Check for network connection
        if (!Environment.isConnectedToLocalNetwork()) {
            reason = "Check -> Not Connected to the local network";
            Logger.i(TAG, reason);
            return Device.getLocalDevice();
        }

        Logger.i(TAG, "Check -> Connected to the local network");

        // A connected screen wins over the visibility options and the frequency.
        Device d = CurrentDeviceModelFactory.getModel().getScreenDevice();
        if (d != null) {
            return d;
        }

        Logger.i(TAG, "Check -> Device state is not SCREEN_CONNECTED");

        // Check if SMART PLAY visibility is set to ForceHide
        if (options!= null && options.smartPlayCardVisibility == SmartPlayCardVisibility.SmartPlayCardVisibilityForceHide) {
            reason = "Check -> SmartPlayVisibility is Force Hide";
            Logger.i(TAG, reason);
            return Device.getLocalDevice();
        }

        // Check if SMART PLAY visibility is set to ForceShow
        if (options!= null && options.smartPlayCardVisibility == SmartPlayCardVisibility.SmartPlayCardVisibilityForceShow) {
            // ForceShow restarts the frequency cycle and skips the allowed device count check.
            Logger.i(TAG, "Check -> SmartPlayVisibility is Force Show, isFromSmartNotificaiton = " + options.isFromSmartNotification);
            // Reset the play count.
            resetPlayCount();
            return null;
        }

        // Check allowed device count is zero
        if (DeviceCache.getInstance().getAllowedDeviceCount() == 0) {
            reason = "Check -> Allowed device count is zero";
            Logger.i(TAG, reason);
            return Device.getLocalDevice();
        }

        // Check if smartPlayFrequency is set
        if (LayoutsConfigProvider.getInstance().getSmartPlayCardFrequency() > 0) {
            if (LayoutsConfigProvider.getInstance().shouldRepeatSmartPlayUntilUserSelectsDevice()) {
                Logger.i(TAG, "Check -> Smart Play Repeat until user selected is set");

                // Only fall back to the phone when the phone is the current connection
                if (CurrentDeviceModelFactory.getModel().getState() == ConnectionState.PHONE_CONNECTED && shouldShowSmartPlay(shouldIncrementPlayCount)) {
                    return Device.getLocalDevice();

                }

                return null;
            } else {
                Logger.i(TAG, "Check -> Smart Play Repeat until user selected is not set");
                if (shouldShowSmartPlay(shouldIncrementPlayCount)) {
                    return Device.getLocalDevice();
                }
                return null;
            }
        } else {
            reason = "Check -> Smart Play Frequency is set to zero";
            Logger.i(TAG, reason);
            return Device.getLocalDevice();
        }
    }

    public Device preCheckTargetDevice() {
        Logger.i(TAG, "Smart Play preCheckTargetDevice is called");

        // This checks without counting. The count is then advanced below only when the phone was
        // chosen and some devices are allowed. The result of that call is not used.
        Device targetDevice = checkTargetDevice(false);

        /* If we are set to suitable for showing smart play now, increment the count to ensure it is not
           triggered again and again.
         */
        if (targetDevice == Device.getLocalDevice()) {
            if(DeviceCache.getInstance().getAllowedDeviceCount() > 0) {
                shouldShowSmartPlay(true);
            }
            targetDevice = Device.getLocalDevice();
        }

        return targetDevice;
    }

    public void setOptions(SmartPlayOptions options) {
        this.options = options;
    }

    /**
     * Returns false on every frequency-th count, which makes checkTargetDevice return null and
     * show the list, and true otherwise. With frequency 3, persistence off and no repeat, counts
     * 0,1,2,3 give nPlays 0,1,2,0, so false, true, true, false. With repeat the count is offset by
     * one, so counts 0,1,2 give 1,2,0. Returns true when the frequency is zero or less.
     */
    public boolean shouldShowSmartPlay(boolean shouldIncrementPlayCount) {

        int smartPlayFrequency = LayoutsConfigProvider.getInstance().getSmartPlayCardFrequency();
        int nPlays = 0;

        if (smartPlayFrequency > 0) {
            if (LayoutsConfigProvider.getInstance().shouldPersistSmartPlayAcrossSessions()) {
                Logger.i(TAG, "Persistence across sessions is set");
                nPlays = LocalPrefs.getSmartPlayCount();
                int nextPrefCount;
                if (LayoutsConfigProvider.getInstance().shouldRepeatSmartPlayUntilUserSelectsDevice()) {
                    nPlays++;
                    // When persistent with repeat, the stored value is the one already advanced.
                    // Without repeat, the stored value is tested and the next one is stored.
                    nPlays %= smartPlayFrequency;
                    nextPrefCount = nPlays;
                }else{
                    nextPrefCount = (nPlays+ 1) % smartPlayFrequency;
                }
                // Nothing is written unless asked, so a check without counting can be repeated
                // freely.
                if (shouldIncrementPlayCount) {
                    LocalPrefs.setSmartPlayCount(nextPrefCount);
                }

            } else {
                Logger.i(TAG, "Persistence across sessions is not set");
                //use static counter value to calculate play number
                Logger.i(TAG, "SmartPlay Count before " + smartPlayCount);

                if (LayoutsConfigProvider.getInstance().shouldRepeatSmartPlayUntilUserSelectsDevice()) {
                    nPlays = smartPlayCount + 1;
                } else {
                    nPlays = smartPlayCount;
                }
                nPlays %= smartPlayFrequency;

                if (shouldIncrementPlayCount) {
                    smartPlayCount++;
                }
                Logger.i(TAG, "SmartPlay Count after " + smartPlayCount);
            }

            Logger.v(TAG, String.format(Locale.US,"nPlays = %d | smartPlayFrequency = %d", nPlays, smartPlayFrequency));

            if (nPlays == 0) {
                return false;
            } else {
                return true;
            }

        } else {
            Logger.i(TAG, "Smart Play Frequency is less or equal to zero");
            return true;
        }
    }

    public Device checkTargetDeviceAndCount() {
        return checkTargetDevice(true);
    }

    /**
     * Either branch makes the next check land on nPlays 1. For a frequency above 1, the list is
     * not shown again until a full cycle passes. Without repeat the count is 1 and used as is;
     * with repeat it is 0 and one is added.
     */
    public void resetPlayCount() {
        int playCount;
        if (!LayoutsConfigProvider.getInstance().shouldRepeatSmartPlayUntilUserSelectsDevice()) {
            playCount = 1;
        } else {
            playCount = 0;
        }

        setPlayCount(playCount);
    }

    /**
     * Starts the frequency cycle over, so that the next check lands on nPlays 0 and shows the list.
     * Without repeat the count is 0 and used as is; with repeat it is one below the frequency and
     * one is added.
     */
    public void start() {
        setPlayCount(LayoutsConfigProvider.getInstance().shouldRepeatSmartPlayUntilUserSelectsDevice() ? LayoutsConfigProvider.getInstance().getSmartPlayCardFrequency() - 1 : 0);
    }

    /** The count is kept across sessions when persistence is set, else for this process only. */
    private void setPlayCount(int playCount) {
        if(!LayoutsConfigProvider.getInstance().shouldPersistSmartPlayAcrossSessions()) {
            smartPlayCount = playCount;
        }else{
            LocalPrefs.setSmartPlayCount(playCount);
        }
    }

    public SmartPlayOptions getOptions() {
        return options;
    }

}
