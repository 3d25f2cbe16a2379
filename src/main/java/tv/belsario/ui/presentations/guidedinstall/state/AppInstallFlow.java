/*
 * Checks whether the app is installed on the current device and, if it is not, leads the user
 * through installing it. On start, checkAppStatus asks the device's sync session. An installed app
 * finishes the state at once, while a missing one goes to showInstallCard. That method either
 * shows this state's own install card or starts a child state, guided install or the manual card
 * flow, chosen from layout config. Install results come back through the contract callbacks
 * showResult and showToast, and a broadcast receiver stops the state whenever the selected
 * device's connection state is DISCONNECTED.
 */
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
import tv.belsario.ui.flow.CastPresenter;
import tv.belsario.ui.flow.base.BaseState;
import tv.belsario.ui.flow.base.ParentStateManager;
import tv.belsario.ui.presentations.appinstall.AppInstallContract;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class AppInstallFlow extends BaseState implements AppInstallContract.ContractView {

    public AppInstallFlow(ParentStateManager parentStateManager) {
        super(parentStateManager);
    }

    /**
     * This is step one of the flow. A null device, or a device without a session, stops the state
     * without asking the device anything. The callback takes the Boolean from onSuccess and passes
     * it to checkResult: true finishes, and false hands the same device on to showInstallCard. A
     * failed check stops the state, the same as having no session.
     */
    private void checkAppStatus(final Device device) {
        Logger.d(tag, "STEP 1: GetAppStatus device=" + device);

        SyncDeviceController syncController = device != null ?
                device.session : null;
        if (syncController != null) {
            syncController.checkAppInstalled(new ICommandCallback() {
                public void checkResult(Boolean installed) {
                    if (installed) {
                        Logger.d(tag, "App is already installed");
                        finish();
                    } else {
                        Logger.d(tag, "App is not installed, proceeding with install");
                        showInstallCard(device);
                    }
                }

                @Override
                public void onSuccess(Object object) {
                    checkResult((Boolean) object);
                }

                @Override
                public void onFailure(final BelsarioError error) {
                    Logger.d(tag, "App Install check failed: " + error.getMessage());
                    stop();
                }
            });
        } else {
            stop();
        }
    }

    /**
     * Chooses how the install is presented. A session that can confirm the install gets the app
     * install card owned by this state. Otherwise the guided-install config for the device type's
     * configKey is read, and its "enable" flag, defaulting to false, picks the child state.
     */
    private void showInstallCard(Device device) {
        Logger.d(tag, "Launching app install card " + device);

        SyncDeviceController syncController = device.session;
        if (syncController != null) {
            if (syncController.canConfirmInstall()) {
                showCard();
            } else {
                // For example, a config with enable true starts GuidedInstallState, while a
                // missing or unreadable flag falls back to false and starts CardFlow.
                boolean shouldShowGuidedInstall = JSONReadHelper.readBoolean(LayoutsConfigProvider.getInstance().getGuidedAppInstallConfig(device.getType().configKey), "enable")
                        .getValueOrDefault(false);
                startChild(shouldShowGuidedInstall ? GuidedInstallState.class : CardFlow.class);
            }
        } else {
            stop();
        }
    }

    /**
     * Runs on every selected-device state broadcast. Any state other than DISCONNECTED is ignored,
     * so this check can stop the flow but never advance it.
     */
    private void checkDisconnected() {

        CurrentDeviceModel currentDeviceModel = CurrentDeviceModelFactory.getInstance();
        CurrentDeviceModel.ConnectionState screenState = currentDeviceModel.getState();

        if (screenState.equals(CurrentDeviceModel.ConnectionState.DISCONNECTED)) {
            stop();
        }
    }

    /**
     * The trigger is checked before the card listeners, so a SMART_HELP cast returns 1 without
     * looking at the cards. Only a presenter with none of the three listed card listeners and
     * another trigger gets 0.
     */
    @Override
    public int getController() {
        CastPresenter castPresenter = UIConfigHolder.getLayoutPresenter().getWorkflowStateFor(this);

        // Higher priority for SMART HELP cast trigger
        if (castPresenter.getTrigger() == CastEntryState.CastTrigger.SMART_HELP)
            return 1;

        // Higher priority if any of these cards is in use
        if (castPresenter.containsCardListener(CardType.SMART_INSTALL) ||
                castPresenter.containsCardListener(CardType.CAST_INTRODUCTION) ||
                castPresenter.containsCardListener(CardType.PAIRING))
            return 1;

        return 0;
    }

    /**
     * This is the install error path. The message is only logged, the selected device is set to
     * DISCONNECTED with a null device, and the state stops.
     */
    @Override
    public void showToast(String message) {

        Logger.d(tag, "App install failed with error: " + message);
        CurrentDeviceModelFactory.getInstance().changeState(CurrentDeviceModel.ConnectionState.DISCONNECTED, null);
        stop();
    }

    /**
     * A success counts only when sourceDevice equals the current device, so a late callback from a
     * device the user has since switched away from returns without finishing. A failure stops the
     * state whichever device reported it.
     */
    @Override
    public void showResult(final boolean success, final Device sourceDevice) {

        Logger.d(tag, String.format("App install completed on %s, success = %s", sourceDevice.friendlyName, success));
        if (success) {
            if (!sourceDevice.equals(CurrentDeviceModelFactory.getInstance().getCurrentDevice())) {
                Logger.d(tag, "Ignoring callback from outdated selection " + sourceDevice);
                return;
            }

            // Released before finish() so the card stays up for the next step instead of being
            // dismissed.
            cardOwned = false;
            finish();
        } else {
            stop();
        }
    }

    /**
     * The status check runs only after the base start succeeds, so a state that could not start
     * never queries the device. The method returns true even if checkAppStatus stops the state,
     * either at once or later from its callback.
     */
    @Override
    public boolean startWith(ParentStateManager parentStateManager) {

        if (!super.startWith(parentStateManager))
            return false;

        Device selectedDevice = CurrentDeviceModelFactory.getInstance().getCurrentDevice();
        checkAppStatus(selectedDevice);

        return true;
    }

    /**
     * Listens for selected-device state changes, so that a connection lost partway through the
     * install ends the flow.
     */
    @Override
    protected void addListeners() {
        super.addListeners();
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Check if the device is disconnected (failed to connect, etc.)
                checkDisconnected();
            }
        }, new IntentFilter("tv.belsario.action.SELECTED_DEVICE_STATE_CHANGED"));
    }

    /**
     * A dismissed card is treated like a failed install: the device is marked DISCONNECTED with a
     * null device before the state stops, as in showToast.
     */
    @Override
    protected void finishCard() {
        Logger.d(tag, "App install card was dismissed");
        CurrentDeviceModelFactory.getInstance().changeState(CurrentDeviceModel.ConnectionState.DISCONNECTED, null);
        stop();
    }

    /**
     * The card is built only when the base showCard succeeds. It gets this state as its contract
     * view, which is where showResult and showToast arrive.
     */
    @Override
    protected boolean showCard() {

        if (!super.showCard())
            return false;

        card = UIConfigHolder.getUiState().createAppInstallCard(this);

        return true;
    }
}
