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
import tv.belsario.ui.workflow.flows.applaunch.AppLaunchFlow;
import tv.belsario.ui.workflow.base.CastPresenter;
import tv.belsario.ui.workflow.base.state.ParentStateManager;
import tv.belsario.utils.Logger;

/***
 * Manages device selection. Sets view.
 */

public class DeviceSelectionPresenter extends DeviceSelectFlow {
    public DeviceSelectionPresenter(ParentStateManager parent) {
        super(parent);
    }

    private void refreshView() {
        Device selectedDevice = CurrentDeviceModelFactory.getInstance().getCurrentDevice();
        // Nothing selected yet leaves the view and flow as they are.
        if (selectedDevice == null) {
            return;
        }
        CurrentDeviceModelFactory.getInstance().selectDevice(selectedDevice);

        // Picking the phone means local playback, so pairing is skipped and the flow advances as
        // not completed.
        if (selectedDevice.equals(Device.getPhoneDevice())) {
            completed = false;
            advance();
        } else {
            MetricsLogger.logDeviceSelected();
            transitionTo(PairingFlow.class);
        }
    }


    @Override
    public void onDeviceSelected(Device device) {
        CurrentDeviceModelFactory.getInstance().selectDevice(device);
        transitionTo(AppLaunchFlow.class);
    }

    @Override
    protected boolean showCard() {
        if (!super.showCard()) {
            return false;
        }
        view = UIConfigHolder.getUiState().createView(this);
        return true;
    }

    @Override
    public boolean start(ParentStateManager parent) {
        if (!super.start(parent)) {
            return false;
        }
        Device selectedDevice = CurrentDeviceModelFactory.getInstance().getCurrentDevice();
        Device connectingDevice = CurrentDeviceModelFactory.getInstance().getConnectingDevice();
        Device defaultSelectedDevice = UIConfigHolder.getLayoutPresenter().getCastPresenter(this)
                .getAutoDeviceSelectionState().getAutoSelectedDevice();
        //Existing selected state
        if (selectedDevice != null) {
            // The phone never needs the card; any other existing selection shows it before
            // refreshView routes it.
            if (!Device.getPhoneDevice().equals(selectedDevice)) {
                showCard();
            }
            refreshView();
            return true;
        }

        //Connecting device present
        if (connectingDevice != null) {
            // A connecting device outside PHONE_CONNECTED means a connection is already under way,
            // so this selection step is skipped.
            if (CurrentDeviceModelFactory.getInstance().getState() != CurrentDeviceModel.ConnectionState.PHONE_CONNECTED) {
                advance();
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
            boolean isAutoSelectEnabled = LayoutsConfigProvider.getInstance().isAutoSelectEnabled();
            CastPresenter castPresenter = UIConfigHolder.getLayoutPresenter().getCastPresenter(this);
            // With no allowed devices, only the cast-icon trigger with auto-select on shows an
            // empty card; every other case falls back to the phone.
            if (isAutoSelectEnabled && castPresenter.getTrigger() == CastEntryState.CastTrigger.CAST_ICON) {
                Logger.i(TAG, "Show DeviceSelectionCard OnNoAvailableDevices for CastIcon flow");
                showCard();
                return true;
            } else {
                onDeviceSelected(Device.getPhoneDevice());
                return true;
            }
        }

        Logger.w(TAG, "Showing DeviceSelection card");
        showCard();
        return true;
    }

    @Override
    protected boolean onBackPressed(ParentStateManager parent) {
        if (!super.onBackPressed(parent)) {
            return false;
        }

        // Back unwinds one step: app launch returns to selection, pairing goes to install, and
        // install leaves the flow.
        if (childState instanceof AppLaunchFlow) {
            refreshView();
            return true;
        } else if (childState instanceof PairingFlow) {
            transitionTo(AppInstallFlow.class);
            return true;
        } else if (childState instanceof AppInstallFlow) {
            completed = false;
            advance();
            return true;
        }

        // Back is consumed even with no child matched.
        return true;
    }

    @Override
    protected void onDisconnect() {
        CurrentDeviceModelFactory.getInstance().disconnect();
        // With no view shown, nothing is left for the user to dismiss, so the flow advances.
        if (view == null) {
            advance();
        }


    }

    @Override
    protected void onDismiss() {
        // The child is disposed and cleared before stop so it cannot act on a stopped parent.
        if (childState != null) {
            childState.dispose();
            childState = null;
        }
        stop();
    }
}
