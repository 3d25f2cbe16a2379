/*
 * Offers to install the app on a nearby device that lacks it. startWith runs SmartHelpChecker with
 * SmartInstallChecker; on the UI thread, a successful SuccessBlock supplies the device, which
 * becomes the workflow's specific selection before the install card is shown. A failure, a
 * non-SuccessBlock result, a false status or a missing remote activity finishes the state instead.
 * Confirming hides the card and stops with a DeviceListState; cancelling finishes.
 */
package tv.belsario.ui.flow.castintro;

import tv.belsario.device.Device;
import tv.belsario.ui.cards.CardType;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.flow.base.ActiveState;
import tv.belsario.ui.flow.base.ParentStateManager;
import tv.belsario.ui.flow.castintro.rules.SmartHelpChecker;
import tv.belsario.ui.flow.castintro.rules.SmartInstallChecker;
import tv.belsario.ui.presentations.multidevice.SmartInstallContract;
import tv.belsario.ui.workflow.autoselect.AutoDeviceSelectionState;
import tv.belsario.ui.workflow.autoselect.DeviceListState;
import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.SuccessBlock;
import tv.belsario.utils.BelsarioError;

public class SmartInstallFlow extends ActiveState implements SmartInstallContract.SmartInstallView {

    /**
     * Set from the checker's result on the UI thread and returned by getDevice. It stays null
     * until the check succeeds.
     */
    public Device selectedDevice;
    private ActiveState hostFlow;

    public SmartInstallFlow(ParentStateManager parent) {
        super(parent);
    }

    @Override
    public Device getDevice() {
        return selectedDevice;
    }

    @Override
    public void setDevice(Device device) {

    }

    @Override
    public void setDeviceCallback(SmartInstallContract.DeviceListCallback callback) {

    }

    @Override
    public boolean startWith(ParentStateManager parent) {
        if (!super.startWith(parent)) {
            return false;
        }

        // Kept so the anonymous Runnable can pass this flow to getWorkflowStateFor.
        hostFlow = this;
        new SmartHelpChecker().check(new SmartInstallChecker(), new ICommandCallback<Object>() {
            @Override
            public void onFailure(BelsarioError error) {
                finish();
            }

            @Override
            public void onSuccess(final Object result) {
                // Posted to the UI thread because the checker may call back from a background
                // thread, so every state change below happens there.
                AsyncManager.runOnUI(new Runnable() {
                    @Override
                    public void run() {
                        if (result instanceof SuccessBlock) {
                            SuccessBlock availableDeviceResult = (SuccessBlock)result;
                            if (availableDeviceResult.isSuccessStatus()) {
                                // getInfo is cast to Device. SmartInstallChecker builds the block
                                // as SuccessBlock(true, device), so a true status carries the
                                // found device.
                                selectedDevice = (Device) availableDeviceResult.getInfo();
                                // The selection is changed only when a remote activity exists;
                                // otherwise the state finishes and leaves the selection policy
                                // untouched.
                                if (UIConfigHolder.getUiState().getRemoteActivity() != null) {
                                    // Select the device
                                    AutoDeviceSelectionState selectionState = UIConfigHolder.getLayoutPresenter().getWorkflowStateFor(hostFlow).getHelper();
                                    selectionState.setPolicy(AutoDeviceSelectionState.Policy.SpecificDeviceInstance, false);
                                    selectionState.setSpecificDevice(selectedDevice);

                                    showCard();
                                } else {
                                    finish();
                                }
                            } else {
                                finish();
                            }
                        } else {
                            finish();
                        }
                    }
                });
            }
        });

        return true;
    }

    @Override
    public void onConfirm() {
        // The device chosen in startWith is already set on the helper, so DeviceListState
        // continues with it.
        hideCard();
        stopWith(new DeviceListState(this));
    }

    @Override
    protected boolean showCard() {
        if (!super.showCard()) {
            return false;
        }

        card = UIConfigHolder.getUiState().createSmartInstallCard(this);
        if (card == null) {
            fail();
            return false;
        }

        UIConfigHolder.getLayoutPresenter().getWorkflowStateFor(this).addCardListener(CardType.SMART_INSTALL);

        return true;
    }

    @Override
    public void onCancel() {
        finish();
    }
}
