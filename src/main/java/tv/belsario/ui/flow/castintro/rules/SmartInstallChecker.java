/*
 * Looks for a nearby device to offer the app install on. evaluate applies the rules listed above
 * it in order. It then walks the allowed devices asynchronously through tryNextDevice, which
 * checks one device at a time and recurses from each callback until it finds a device without the
 * app or runs out of candidates. installableDevices and deviceIndex are the shared cursor of that
 * walk; evaluate resets them, so tryNextDevice must only run after evaluate has set them. Success
 * is reported as a SuccessBlock with status true and the device as its info.
 */
package tv.belsario.ui.flow.castintro.rules;

import java.util.ArrayList;

import org.json.JSONObject;

import tv.belsario.api.SmartHelpOptions;
import tv.belsario.config.controller.JSONReadHelper;
import tv.belsario.device.Device;
import tv.belsario.device.connection.CurrentDeviceModelFactory;
import tv.belsario.devicecache.DeviceCache;
import tv.belsario.environment.Environment;
import tv.belsario.ui.cards.CardType;
import tv.belsario.ui.config.LayoutsConfigProvider;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.entry.cast.CastEntryState;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.SuccessBlock;
import tv.belsario.utils.BelsarioError;

public class SmartInstallChecker extends CheckCommand<SuccessBlock> {

    /**
     * Snapshot of the cache's allowed devices, taken by evaluate; deviceIndex is the position of
     * the next device to inspect.
     */
    ArrayList<Device> installableDevices;
    int deviceIndex;

    /*
    Smart Install Eligibility Conditions:
    a. Smart install subflow enabled and minimum gap since the card was last shown
    b. Connected to the local network with allowed devices in cache
    c. No device currently selected
    d. An allowed device without the application installed
     */
    @Override
    public void evaluate(final ICommandCallback<SuccessBlock> callback) {
        CastEntryState castEntry = UIConfigHolder.getLayoutPresenter().getEntryPointManager();
        if (castEntry != null) {
            SmartHelpOptions helpOptions = castEntry.getPresenter().getSmartHelpOptions();
            if ((helpOptions != null)) {
                // Smart install subflow bit
                if ((helpOptions.enabledSubflows & SmartHelpOptions.SUBFLOW_SMART_INSTALL) != 0) {
                    // Unlike the cast introduction, this gap counts days since the smart install
                    // card itself was shown, not any card.
                    long showCardMinGapDays = UIConfigHolder.getUiState().getUsageTracker().daysSinceShown(CardType.SMART_INSTALL);
                    int configMinGapDays = LayoutsConfigProvider.getInstance().getSmartInstallMinGapDays();
                    if (LayoutsConfigProvider.getInstance().isSmartInstallEnabled()
                            && showCardMinGapDays >= configMinGapDays) {
                        // Check if devices exist at all
                        if (Environment.getNetworkInfo().isConnectedToLocalNetwork() && DeviceCache.getInstance().getAllowedDeviceCount() != 0) {
                            // Check if a device has been selected
                            if (CurrentDeviceModelFactory.getInstance().hasSelectedDevice()) {
                                Logger.v(LOG_TAG, "Smart Install no selected device check rule failed");
                                callback.onFailure(BelsarioError.newError("GENERIC_ERROR", "Some device seems to have been selected"));
                                return;
                            }
                            // Look for a device without the app installed
                            installableDevices = DeviceCache.getInstance().getAllowedDevices();
                            deviceIndex = 0;
                            // Wraps the found device in a SuccessBlock; a failure from the walk
                            // passes through unchanged.
                            tryNextDevice(new ICommandCallback<Device>() {
                                @Override
                                public void onSuccess(Device result) {
                                    callback.onSuccess(new SuccessBlock(true, result));
                                }

                                @Override
                                public void onFailure(BelsarioError error) {
                                    callback.onFailure(error);
                                }
                            });
                            return;

                        } else {
                            Logger.v(LOG_TAG, "Smart Install wifi and device check rule failed");
                            callback.onFailure(BelsarioError.newError("GENERIC_ERROR", "No devices available"));
                            return;
                        }
                    } else {
                        Logger.v(LOG_TAG, "Minimum gap rule failed. Gap=" + configMinGapDays + "daysSinceCardShown=" + showCardMinGapDays);
                        callback.onFailure(BelsarioError.newError("GENERIC_ERROR", "Config check failed for showing smart install"));
                        return;
                    }
                }
            }
        }
        Logger.v(LOG_TAG, "Subflow enable rule failed");
        callback.onFailure(BelsarioError.newError("GENERIC_ERROR", "Subflow enable rule failed"));
    }

    void tryNextDevice(final ICommandCallback<Device> callback) {

        // Try at most six devices
        if (deviceIndex < installableDevices.size() && deviceIndex < 6) {
            Device currentDevice = installableDevices.get(deviceIndex);
            deviceIndex++;

            // Per-device-type config whose enable flag lets devices that are not paired be
            // queried. A missing flag reads as false.
            JSONObject sdkConf = LayoutsConfigProvider.getInstance().getGuidedAppInstallConfig(currentDevice.type.configKey);
            boolean enableUnpairedDevices = JSONReadHelper.readBoolean(sdkConf,"enable").getValueOrDefault(false);

            // Controllable && Pairing check
            if (currentDevice.session == null || !currentDevice.session.isControllable() || (!currentDevice.session.isPaired() && !enableUnpairedDevices)) {
                tryNextDevice(callback);
                return;
            }

            // Final copy so the async callback can refer to the device being checked.
            final Device d = currentDevice;
            currentDevice.session.checkAppInstalled(new ICommandCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    // An installed app means this device is not a candidate, so the walk moves on;
                    // a missing app ends the walk with this device.
                    if (result) {
                        tryNextDevice(callback);
                    } else {
                        callback.onSuccess(d);
                    }
                }

                @Override
                public void onFailure(BelsarioError error) {
                    // If the install query fails, an unpaired device can still be offered when the
                    // config includes unpaired devices; otherwise the walk moves on.
                    if (LayoutsConfigProvider.getInstance().shouldIncludeUnpairedDevices() && d.session.isUnpaired()) {
                        Logger.d(LOG_TAG, "UNPAIRED DEVICE FOUND "+ d.getType() + " Show SmartInstallCard");
                        callback.onSuccess(d);
                    } else {
                        tryNextDevice(callback);
                    }
                }
            });
            return;
        }
        // Reached once the list or the six-device limit is used up, and also at once for an empty
        // list.
        Logger.v(LOG_TAG, "Smart Install no allowed device without installed app check failed");
        callback.onFailure(BelsarioError.newError("GENERIC_ERROR", "No allowed device without installed app"));
        return;
    }
}
