/*
 * Decides whether the cast introduction may be shown, reporting true through the callback or a
 * failure with a reason. It reads the current entry point's smart help options, the configured
 * enable flag and minimum day gap, the network state, the device cache and the current selection.
 * The checks run in order, and the first that fails ends the evaluation.
 */
package tv.belsario.ui.flow.castintro.rules;

import java.util.ArrayList;

import tv.belsario.api.SmartHelpOptions;
import tv.belsario.device.Device;
import tv.belsario.device.DeviceType2;
import tv.belsario.device.connection.CurrentDeviceModelFactory;
import tv.belsario.devicecache.DeviceCache;
import tv.belsario.environment.Environment;
import tv.belsario.ui.cards.CardType;
import tv.belsario.ui.config.LayoutsConfigProvider;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.entry.cast.CastEntryState;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class SmartHelpEligibilityCheck extends CheckCommand<Boolean> {

    public void evaluate(ICommandCallback<Boolean> callback) {
        // With no callback there is nothing to report to, so no check runs.
        if (callback == null) {
            return;
        }
        CastEntryState castEntry = UIConfigHolder.getLayoutPresenter().getEntryPointManager();
        if (castEntry != null) {
            SmartHelpOptions helpOptions = castEntry.getPresenter().getSmartHelpOptions();
            if ((helpOptions != null)) {
                // Cast introduction subflow bit
                if ((helpOptions.enabledSubflows & SmartHelpOptions.SUBFLOW_CAST_INTRODUCTION) != 0) {
                    // Counts days since any card type was shown. Example: with a configured gap of
                    // 7 and a card shown 3 days ago, 3 >= 7 is false, so the config failure is
                    // reported.
                    long showCardMinGapDays = UIConfigHolder.getUiState().getUsageTracker().daysSinceShown(CardType.ANY);
                    int configMinGapDays = LayoutsConfigProvider.getInstance().getCastIntroductionMinGapDays();
                    if (LayoutsConfigProvider.getInstance().isCastIntroductionEnabled()
                            && showCardMinGapDays >= configMinGapDays) {
                        if (Environment.getNetworkInfo().isConnectedToLocalNetwork() && DeviceCache.getInstance().getAllowedDeviceCount() != 0) {
                            // Eligible only when no device is selected yet, even when devices are
                            // on the network.
                            if (CurrentDeviceModelFactory.getInstance().hasSelectedDevice()) {
                                callback.onFailure(BelsarioError.newError("GENERIC_ERROR","Some device seems to have been selected"));
                                return;
                            }
                            callback.onSuccess(true);
                            return;
                        } else {
                            callback.onFailure(BelsarioError.newError("GENERIC_ERROR","No devices available"));
                            return;
                        }
                    } else {
                        Logger.v(LOG_TAG, "Minimum gap rule failed. Gap=" + configMinGapDays + "daysSinceCardShown=" + showCardMinGapDays);
                        callback.onFailure(BelsarioError.newError("GENERIC_ERROR","Config check failed for showing cast introduction"));
                        return;
                    }
                }
            }
        }

        // Reached when there is no entry point, no smart help options, or the cast introduction
        // bit is clear.
        Logger.v(LOG_TAG, "Subflow enable rule failed");
        callback.onFailure(BelsarioError.newError("GENERIC_ERROR", "Subflow enable rule failed"));
    }

    /**
     * Returns true at the first allowed device whose type is not Chromecast. An empty cache, or
     * one holding only Chromecast devices, gives false.
     */
    public boolean hasAnyDevice() {

        ArrayList<Device> allDevices = DeviceCache.getInstance().getAllowedDevices();
        boolean deviceFound = false;
        for(Device iter : allDevices) {
            if (iter.type != DeviceType2.ChromecastDeviceType) {
                return true;
            }
        }

        return deviceFound;
    }
}
