/*
 * Runs device selection as a chain of child flows. On start, a pending device is selected at once,
 * and the card is shown only when that device is not the local one. Otherwise the card is shown
 * and the user's pick becomes the pending device, which passes through PowerOnFlow and AuthFlow.
 * The local device then goes to refreshView, and any other device goes through PairingFlow,
 * AppInstallFlow and AppLaunchFlow before refreshView. refreshView finishes the flow when a video
 * is requested or playing, or else arms a two-second countdown that finishes it. That countdown is
 * cancelled by a new pick, a disconnect or the card closing.
 */
package tv.belsario.ui.selection;

import tv.belsario.device.Device;
import tv.belsario.device.connection.CurrentDeviceModel;
import tv.belsario.device.connection.CurrentDeviceModelFactory;
import tv.belsario.video.session.CurrentVideoModel;
import tv.belsario.metrics.MetricsLogger;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.presentations.deviceselection.DeviceSelectionContract;
import tv.belsario.ui.flow.base.ParentStateManager;
import tv.belsario.ui.auth.AuthFlow;
import tv.belsario.ui.presentations.guidedinstall.state.AppInstallFlow;
import tv.belsario.ui.presentations.guidedinstall.state.AppLaunchFlow;
import tv.belsario.ui.presentations.guidedinstall.state.DeviceSelectFlow;
import tv.belsario.ui.presentations.guidedinstall.state.PairingFlow;
import tv.belsario.ui.presentations.guidedinstall.state.PowerOnFlow;
import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.Logger;

public class DeviceSelectionPresenter extends DeviceSelectFlow {

    /**
     * The delayed runnable for the pending countdown, or null when none is scheduled. It is kept
     * so that cancelCountdown can remove it from the UI queue.
     */
    private Runnable countdownTask;

    public DeviceSelectionPresenter(ParentStateManager parent) {
        super(parent);
    }

    /**
     * Only logs when no countdown is pending, so it can be called any number of times.
     */
    private void cancelCountdown() {
        Logger.d(tag, "Aborting selection count down timer");
        if (this.countdownTask != null) {
            AsyncManager.cancelUIRunnable(this.countdownTask);
            this.countdownTask = null;
        }
    }


    private void onCountdownFinished() {
        Logger.d(tag, "Finished selection count down timer");
        finish();
    }


    /**
     * Reached from startWith after a non-null pending device is seen, or after AuthFlow, which
     * onDeviceSelected started once it had set the pending device.
     */
    private void handlePreSelectedDevice() {
        Device device = CurrentDeviceModelFactory.getInstance().getPendingDevice();
        Logger.d(tag, "handlePreSelectedDevice: " + ((device != null) ? device.friendlyName : "NULL"));
        CurrentDeviceModelFactory.getInstance().selectDevice(device);
        MetricsLogger.logDeviceSelected();

        if (card != null) {
            // The cast throws ClassCastException if the card does not implement View2.
            DeviceSelectionContract.View2 selectionView = (DeviceSelectionContract.View2) card;
            selectionView.scrollToPosition(0);
        }

        // The local device either finishes the card or starts the countdown
        if (device.equals(Device.getLocalDevice())) {
            // The local device needs no pairing, install or launch steps, so it goes straight to
            // the refresh decision.
            refreshView();

        } else {
            // Go ahead and start the pair flow with the device
            startChild(PairingFlow.class);
        }
    }


    // Finishes the card if a video was requested or is playing,
    // otherwise starts the selection countdown
    private void refreshView() {
        if (CurrentVideoModel.getInstance().getRequestedVideo() != null
                || CurrentVideoModel.getInstance().getCurrentVideo() != null) {
            cardOwned = false;
            finish();
        } else {
            refreshDeviceList();
        }
    }


    private void refreshDeviceList() {
        Logger.d(tag, "Starting selection count down timer");

        // Abort any existing countdowns
        cancelCountdown();

        // Kick off a new one
        countdownTask = new Runnable() {
            @Override
            public void run() {
                onCountdownFinished();
            }
        };
        // The delay is 2000 ms, so the flow finishes two seconds later unless cancelCountdown runs
        // first.
        AsyncManager.runOnUIDelayed(countdownTask, 2000L);
    }

    // --------------------------------------------------------------
    // DeviceSelectFlow overrides
    // --------------------------------------------------------------

    @Override
    public void onPhoneSelected() {
        finish();
    }


    @Override
    public void onDeviceSelected(final Device device) {

        // Ignored devices return before the countdown is cancelled, so a running timer keeps
        // going.
        if (ignoreSelectedDevice(device)) {
            return;
        }

        Logger.d(tag, "User selected a device: "+device.friendlyName);

        // The countdown is cancelled first so it cannot finish the flow while PowerOnFlow runs.
        // The pending device is then read back by handlePreSelectedDevice after AuthFlow.
        cancelCountdown();
        CurrentDeviceModelFactory.getInstance().setPendingDevice(device);
        startChild(PowerOnFlow.class);
    }


    // --------------------------------------------------------------
    // FlowState overrides
    // --------------------------------------------------------------

    @Override
    public boolean startWith(ParentStateManager parent) {
        if (!super.startWith(parent)) {
            return false;
        }

        Device pendingDevice = CurrentDeviceModelFactory.getInstance().getPendingDevice();
        // A local pending device is handled without showing the card. Any other device gets the
        // card first, so handlePreSelectedDevice can scroll it.
        if (pendingDevice != null) {
            if (!pendingDevice.equals(Device.getLocalDevice())) {
                showCard();
            }
            handlePreSelectedDevice();
            return true;

        } else {
            Logger.d(tag, "Showing DeviceSelection card");
            showCard();
            return true;
        }
    }


    @Override
    protected boolean handleChildFinished(ParentStateManager childState) {

        if (!super.handleChildFinished(childState)) {
            return false;
        }

        Class childStartClass;

        // Each finished child picks the next one: PowerOnFlow leads to AuthFlow, PairingFlow to
        // AppInstallFlow, and AppInstallFlow to AppLaunchFlow.
        if (child instanceof PowerOnFlow) {
            if (card != null) {
                DeviceSelectionContract.View2 selectionView = (DeviceSelectionContract.View2) card;
                selectionView.onRefreshRequested();
            }
            
            childStartClass = AuthFlow.class;

        } else if (child instanceof AuthFlow) {        
            // handlePreSelectedDevice starts PairingFlow itself or runs refreshView, so this
            // branch returns without the shared startChild.
            handlePreSelectedDevice();

            return true;
        
        } else if (child instanceof PairingFlow) {
            childStartClass = AppInstallFlow.class;

        } else if (child instanceof AppInstallFlow) {
            childStartClass = AppLaunchFlow.class;

        } else if (child instanceof AppLaunchFlow) {
            refreshView();
            
            return true;
            
        
        } else {
            // Any other child starts nothing further.
            return true;
        }

        startChild(childStartClass);

        return true;
    }


    @Override
    public void finishCard() {
        // Cancelling before the child stops keeps a late countdown from calling finish after the
        // card has closed.
        cancelCountdown();

        if (child != null) {
            if (child instanceof PowerOnFlow) {
                // Closing while PowerOnFlow is active sets the connection state to DISCONNECTED
                // before the child is stopped.
                CurrentDeviceModelFactory.getInstance().changeState(CurrentDeviceModel.ConnectionState.DISCONNECTED, null);
            }
            child.stop();
            child = null;
        }
        super.finishCard();
    }

    // --------------------------------------------------------------------
    // Custom card listener stuff
    // --------------------------------------------------------------------

    @Override
    protected void onDeviceStateChanged() {
        // When the device disconnects, the countdown is cancelled so the flow does not finish by
        // itself.
        if (CurrentDeviceModelFactory.getInstance().getState() == CurrentDeviceModel.ConnectionState.DISCONNECTED) {
            cancelCountdown();
        }

        if (card != null) {
            DeviceSelectionContract.View2 selectionView = (DeviceSelectionContract.View2) card;
            selectionView.onRefreshRequested();
        }

    }


    protected void onCardDismissed() {
        CurrentDeviceModelFactory.getInstance().disconnectCurrent();
    }


    @Override
    protected boolean showCard() {
        if (!super.showCard()) {
            return false;
        }

        // Build the presentation view
        this.card = UIConfigHolder.getUiState().createDeviceSelectionCard(this);
        return true;
    }
}
