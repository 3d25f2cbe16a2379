/*
 * Shows the cast introduction card once the eligibility checks pass, and lets the user pick a
 * device from it. startWith runs SmartHelpChecker with SmartHelpEligibilityCheck: success shows
 * the card on the UI thread, and failure finishes the state. While the listeners are registered,
 * device cache change broadcasts refresh the card's device list. Picking a device hides the card,
 * makes that device the workflow's specific selection and stops with a DeviceListState.
 */
package tv.belsario.ui.flow.castintro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import tv.belsario.device.Device;
import tv.belsario.devicecache.DeviceCache;
import tv.belsario.metrics.MetricsLogger;
import tv.belsario.ui.cards.CardType;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.flow.base.ActiveState;
import tv.belsario.ui.flow.base.ParentStateManager;
import tv.belsario.ui.flow.castintro.rules.SmartHelpChecker;
import tv.belsario.ui.flow.castintro.rules.SmartHelpEligibilityCheck;
import tv.belsario.ui.presentations.castintroduction.CastIntroductionContract;
import tv.belsario.ui.workflow.autoselect.AutoDeviceSelectionState;
import tv.belsario.ui.workflow.autoselect.DeviceListState;
import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class CastIntroductionFlow extends ActiveState implements CastIntroductionContract.Listener {

    public CastIntroductionFlow(ParentStateManager parent) {
        super(parent);
    }

    /**
     * Pushes the cache's allowed devices to the card. It does nothing until showCard has created
     * the card, so broadcasts that arrive earlier change nothing.
     */
    private void refreshDeviceList() {
        if (card != null) {
            ((CastIntroductionContract.View2)card).showDevices(DeviceCache.getInstance().getAllowedDevices());
        }
    }

    @Override
    public void selectDevice(Device device) {
        hideCard();

        // Select the device
        UIConfigHolder.getLayoutPresenter().getWorkflowStateFor(this).getHelper().setPolicy(AutoDeviceSelectionState.Policy.SpecificDeviceInstance, false);
        UIConfigHolder.getLayoutPresenter().getWorkflowStateFor(this).getHelper().setSpecificDevice(device);

        stopWith(new DeviceListState(this));
    }

    @Override
    public boolean startWith(ParentStateManager parent) {
        if (!super.startWith(parent)) {
            return false;
        }

        new SmartHelpChecker().check(new SmartHelpEligibilityCheck(), new ICommandCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // Since the callback could have come
                // on either the ui or async pool thread
                AsyncManager.runOnUI(new Runnable() {
                    @Override
                    public void run() {
                        showCard();
                    }
                });
            }

            @Override
            public void onFailure(BelsarioError error) {
                // Ineligibility ends the state without showing anything, and the error itself is
                // not inspected.
                finish();
            }
        });

        return true;
    }

    @Override
    protected void addListeners() {
        super.addListeners();

        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Logger.d(tag, "DEVICE_CACHE_ALLOWED_DEVICES_CHANGED_EVENT received");
                refreshDeviceList();
            }
        }, new IntentFilter("tv.belsario.action.DEVICE_CACHE_CHANGED"));
    }


    @Override
    protected boolean showCard() {
        if (!super.showCard()) {
            return false;
        }

        // A null card means the UI state could not build one; fail() then ends the state, and
        // false tells callers that nothing was shown.
        card = UIConfigHolder.getUiState().createCastIntroductionCard(this);
        if (card == null) {
            fail();
            return false;
        }

        // The card listener is registered, and the metric logged, only for a card that was
        // actually created.
        UIConfigHolder.getLayoutPresenter().getWorkflowStateFor(this).addCardListener(CardType.CAST_INTRODUCTION);

        MetricsLogger.logCastIntroductionCardShown();

        return true;
    }
}
