package tv.belsario.ui.presentations.guidedinstall.state;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import tv.belsario.config.controller.JSONReadHelper;
import tv.belsario.device.remote.controller.SyncDeviceController;
import tv.belsario.device.Device;
import tv.belsario.device.connection.CurrentDeviceModel;
import tv.belsario.device.connection.CurrentDeviceModelFactory;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.cards.CardType;
import tv.belsario.ui.config.LayoutsConfigProvider;
import tv.belsario.ui.entry.cast.CastEntryState;
import tv.belsario.ui.flow.core.CastPresenter;
import tv.belsario.ui.flow.core.states.BaseState;
import tv.belsario.ui.flow.core.states.ParentStateManager;
import tv.belsario.ui.presentations.appinstall.AppInstallContract;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/**
 * Guided-install state that checks whether the app is on the selected device and either completes,
 * shows the install card, or hands off to GuidedInstallState or CardFlow.
 */
public class AppInstallFlow extends BaseState implements AppInstallContract.ContractView {

    public AppInstallFlow(ParentStateManager parentStateManager) {
        super(parentStateManager);
    }

    /**
     * A null device or one without a sync controller stops the flow rather than assuming the app
     * is absent.
     */
    private void checkAppStatus(final Device device) {
        Logger.d(logTag, "STEP 1: GetAppStatus device=" + device);

        SyncDeviceController syncController = device != null ?
                device.syncController : null;
        if (syncController != null) {
            syncController.checkAppInstalled(new ICommandCallback() {
                public void checkResult(Boolean installed) {
                    // Unboxing a null result here would throw, so the controller must report a
                    // non-null Boolean.
                    if (installed) {
                        Logger.d(logTag, "App is already installed");
                        complete();
                    } else {
                        Logger.d(logTag, "App is not installed, proceeding with install");
                        showInstallCard(device);
                    }
                }

                @Override
                public void onSuccess(Object object) {
                    checkResult((Boolean) object);
                }

                @Override
                public void onFailure(final BelsarioError error) {
                    Logger.d(logTag, "App Install check failed: " + error.getMessage());
                    // A failed check stops the flow instead of offering an install that may not be
                    // needed.
                    stop();
                }
            });
        } else {
            stop();
        }
    }

    private void showInstallCard(Device device) {
        Logger.d(logTag, "Launching app install card " + device);

        // Only reached from a checked device, so the device itself is non-null here.
        SyncDeviceController syncController = device.syncController;
        if (syncController != null) {
            // Devices that can confirm install get this state's own card; otherwise config picks
            // the next state.
            if (syncController.canConfirmInstall()) {
                showCard();
            } else {
                // A missing or unreadable "enable" flag defaults to false, which routes to the
                // plain CardFlow.
                boolean shouldShowGuidedInstall = JSONReadHelper.readBoolean(LayoutsConfigProvider.getInstance().getConfigJSON(device.config.layoutConfig), "enable")
                        .getValueOrDefault(false);
                transitionTo(shouldShowGuidedInstall ? GuidedInstallState.class : CardFlow.class);
            }
        } else {
            stop();
        }
    }

    private void checkDisconnected() {

        CurrentDeviceModel currentDeviceModel = CurrentDeviceModelFactory.getInstance();
        CurrentDeviceModel.ConnectionState screenState = currentDeviceModel.getState();

        // Only DISCONNECTED stops the flow; every other screen state leaves the install check
        // running.
        if (screenState.equals(CurrentDeviceModel.ConnectionState.DISCONNECTED)) {
            stop();
        }
    }

    @Override
    public int getPriority() {
        // Returns 1 when this flow should take precedence, 0 otherwise.
        CastPresenter castPresenter = UIConfigHolder.getLayoutPresenter().getPresenter(this);

        // Higher priority for SMART HELP cast trigger
        if (castPresenter.getTrigger() == CastEntryState.CastTrigger.SMART_HELP)
            return 1;

        // Higher priority if any of these cards is in use
        if (castPresenter.hasCard(CardType.SMART_INSTALL) ||
                castPresenter.hasCard(CardType.CAST_INTRODUCTION) ||
                castPresenter.hasCard(CardType.PAIRING))
            return 1;

        return 0;
    }

    @Override
    public void onInstallFailed(String message) {

        Logger.d(logTag, "App install failed with error: " + message);
        // Clearing the selection makes later callbacks for this device fail the selected-device
        // check below.
        CurrentDeviceModelFactory.getInstance().changeState(CurrentDeviceModel.ConnectionState.DISCONNECTED, null);
        stop();
    }

    @Override
    public void onInstallCompleted(final boolean success, final Device sourceDevice) {

        Logger.d(logTag, String.format("App install completed on %s, success = %s", sourceDevice.friendlyName, success));
        if (success) {
            // A success reported for a device that is no longer selected must not complete the
            // current flow.
            if (!sourceDevice.equals(CurrentDeviceModelFactory.getInstance().getCurrentDevice())) {
                Logger.d(logTag, "Ignoring callback from outdated selection " + sourceDevice);
                return;
            }

            // Cleared before complete() so the finished card is not treated as still awaiting a
            // result.
            cardPending = false;
            complete();
        } else {
            stop();
        }
    }

    @Override
    public boolean start(ParentStateManager parentStateManager) {

        // The base class refuses a start it cannot honour; no status check is issued then.
        if (!super.start(parentStateManager))
            return false;

        Device selectedDevice = CurrentDeviceModelFactory.getInstance().getCurrentDevice();
        // The selected device may be null; checkAppStatus stops the flow in that case.
        checkAppStatus(selectedDevice);

        return true;
    }

    @Override
    protected void registerReceivers() {
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Check if the device is disconnected (failed to connect, etc.)
                checkDisconnected();
            }
        }, new IntentFilter("tv.belsario.action.SELECTED_DEVICE_STATE_CHANGED"));
    }

    @Override
    protected void onDismissed() {
        Logger.d(logTag, "App install card was dismissed");
        // Dismissing the card abandons the selection as well as the flow, like an install failure.
        CurrentDeviceModelFactory.getInstance().changeState(CurrentDeviceModel.ConnectionState.DISCONNECTED, null);
        stop();
    }

    @Override
    protected boolean showCard() {

        if (!super.showCard())
            return false;

        // The card is created only after the base class has accepted the show request.
        cardFragment = UIConfigHolder.getUiState().createCard(this);

        return true;
    }
}
