/*
 * Picks the device a cast flow will use and drives the child flows that follow the pick. startWith
 * chooses between an existing selection, a connecting device, an auto-selected device from the
 * workflow helper, the local device when no devices are allowed, or showing the selection card. A
 * pick is stored as the selected device and starts AppLaunchFlow. When that child finishes,
 * refreshView commits the selection with setDevice and either finishes for the local device or
 * starts PairingFlow. AppInstallFlow follows pairing, and once it ends the state finishes with
 * cardOwned cleared.
 */
package tv.belsario.ui.devicecard;

import tv.belsario.device.connection.CurrentDeviceModel;
import tv.belsario.device.connection.CurrentDeviceModelFactory;
import tv.belsario.devicecache.DeviceCache;
import tv.belsario.device.Device;
import tv.belsario.metrics.MetricsLogger;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.config.LayoutsConfigProvider;
import tv.belsario.ui.presentations.guidedinstall.state.AppInstallFlow;
import tv.belsario.ui.presentations.guidedinstall.state.DeviceSelectFlow;
import tv.belsario.ui.presentations.guidedinstall.state.PairingFlow;
import tv.belsario.ui.entry.cast.CastEntryState;
import tv.belsario.ui.presentations.guidedinstall.state.AppLaunchFlow;
import tv.belsario.ui.flow.CastPresenter;
import tv.belsario.ui.flow.base.ParentStateManager;
import tv.belsario.utils.Logger;

/***
 * Manages device selection. Sets view.
 */

public class DeviceSelectionPresenter extends DeviceSelectFlow {
    public DeviceSelectionPresenter(ParentStateManager parent) {
        super(parent);
    }

    /**
     * Does nothing while no device is selected; the device is set on the model before the branch
     * so both the local path and pairing see it.
     */
    private void refreshView() {
        Device selectedDevice = CurrentDeviceModelFactory.getInstance().getSelectedDevice();
        if (selectedDevice == null) {
            return;
        }
        CurrentDeviceModelFactory.getInstance().setDevice(selectedDevice);

        // Picking the phone means local playback, so pairing is skipped and the flow advances,
        // leaving the card up for the next step.
        if (selectedDevice.equals(Device.getLocalDevice())) {
            cardOwned = false;
            finish();
        } else {
            MetricsLogger.logDeviceSelected();
            startChild(PairingFlow.class);
        }
    }


    /**
     * Only records the selection; committing it with setDevice waits for refreshView after
     * AppLaunchFlow finishes.
     */
    @Override
    public void onDeviceSelected(Device device) {
        CurrentDeviceModelFactory.getInstance().setSelectedDevice(device);
        startChild(AppLaunchFlow.class);
    }

    @Override
    protected boolean showCard() {
        if (!super.showCard()) {
            return false;
        }
        card = UIConfigHolder.getUiState().createDeviceSelectionCard(this);
        return true;
    }

    /**
     * The checks run in priority order: existing selection, connecting device, auto-selection,
     * empty allowed list, then the plain card. Example: with no selection and a connecting device
     * in SCREEN_CONNECTED the state finishes at once; in PHONE_CONNECTED with no auto-selected
     * device the card is shown; in PHONE_CONNECTED with an auto-selected device it falls through
     * to onDeviceSelected.
     */
    @Override
    public boolean startWith(ParentStateManager parent) {
        if (!super.startWith(parent)) {
            return false;
        }
        Device selectedDevice = CurrentDeviceModelFactory.getInstance().getSelectedDevice();
        Device connectingDevice = CurrentDeviceModelFactory.getInstance().getConnectingDevice();
        Device defaultSelectedDevice = UIConfigHolder.getLayoutPresenter().getWorkflowStateFor(this)
                .getHelper().getAutoSelectedDevice();
        //Existing selected state
        if (selectedDevice != null) {
            // The card is shown only for a non-local selection, because refreshView finishes
            // straight away for the local device.
            if (!Device.getLocalDevice().equals(selectedDevice)) {
                showCard();
            }
            refreshView();
            return true;
        }

        //Connecting device present
        if (connectingDevice != null) {
            if (CurrentDeviceModelFactory.getInstance().getState() != CurrentDeviceModel.ConnectionState.PHONE_CONNECTED) {
                finish();
                return true;
            }
            if (defaultSelectedDevice == null) {
                Logger.i(TAG, "Showing DeviceSelection card when no autoSelectedDevice and selectedDeviceState is PHONE_CONNECTED");
                showCard();
                return true;
            }
        }

        //No selected state, auto-select
        if (defaultSelectedDevice != null) {
            onDeviceSelected(defaultSelectedDevice);
            return true;
        }

        //No devices allowed
        if (DeviceCache.getInstance().getAllowedDeviceCount() == 0) {
            Logger.v(TAG, "Allowed device count is zero");
            boolean isAutoSelectEnabled = LayoutsConfigProvider.getInstance().isFastCastEnabled();
            CastPresenter castPresenter = UIConfigHolder.getLayoutPresenter().getWorkflowStateFor(this);
            if (isAutoSelectEnabled && castPresenter.getTrigger() == CastEntryState.CastTrigger.CAST_ICON) {
                Logger.i(TAG, "Show DeviceSelectionCard OnNoAvailableDevices for CastIcon flow");
                showCard();
                return true;
            } else {
                onDeviceSelected(Device.getLocalDevice());
                return true;
            }
        }

        Logger.w(TAG, "Showing DeviceSelection card");
        showCard();
        return true;
    }

    @Override
    protected boolean handleChildFinished(ParentStateManager parent) {
        if (!super.handleChildFinished(parent)) {
            return false;
        }

        // A failed app launch or the phone (it passes itself) returns to selection, pairing goes to
        // install, and install or a launched app leaves the flow.
        if (parent instanceof AppLaunchFlow) {
            refreshView();
            return true;
        } else if (child instanceof PairingFlow) {
            startChild(AppInstallFlow.class);
            return true;
        } else if (child instanceof AppInstallFlow || child instanceof AppLaunchFlow) {
            // cardOwned is cleared before finishing, in the same way as the local-device path in
            // refreshView.
            cardOwned = false;
            finish();
            return true;
        }

        return true;
    }

    /**
     * Drops the current connection; the state finishes here only when no card is showing.
     */
    protected void onDisconnect() {
        CurrentDeviceModelFactory.getInstance().disconnectCurrent();
        if (card == null) {
            finish();
        }


    }

    /**
     * Any running child is stopped and the field cleared before this state stops, so no child
     * outlives its parent.
     */
    protected void finishCard() {
        if (child != null) {
            child.stop();
            child = null;
        }
        stop();
    }
}
