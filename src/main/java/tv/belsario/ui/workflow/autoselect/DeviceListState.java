/*
 * Runs the device list step of a workflow. On start it applies the auto-selection helper and
 * either moves on at once or waits for discovery with a DeviceWaiter while showing a
 * finding-device card. When waiting ends, the card is dismissed and the state moves to
 * DeviceSelectFlow, but only once the card view has called setSearching. Whichever of the two
 * happens last triggers the move. Failing or finishing stops any running waiter.
 */
package tv.belsario.ui.workflow.autoselect;

import tv.belsario.device.connection.CurrentDeviceModelFactory;
import tv.belsario.devicecache.DeviceCache;
import tv.belsario.devicecache.DiscoveryManager;
import tv.belsario.device.Device;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.config.LayoutsConfigProvider;
import tv.belsario.ui.presentations.cards.findingdevice.FindingDeviceCardContract;
import tv.belsario.ui.flow.base.BaseState;
import tv.belsario.ui.flow.base.ParentStateManager;
import tv.belsario.ui.playback.ReceiverState;
import tv.belsario.ui.presentations.guidedinstall.state.DeviceSelectFlow;
import tv.belsario.utils.Logger;
import tv.belsario.utils.appstatemonitor.AppStateMonitor;

public class DeviceListState extends BaseState implements AutoSelectHost, FindingDeviceCardContract.FindingDeviceCardView {

    /**
     * Set only when startWith decides to wait; otherwise it stays null.
     */
    DeviceWaiter waiter;
    /**
     * Last value passed to setSearching; finishWaiting consumes it and resets it.
     */
    private boolean isReady = false;
    /**
     * Set when waiting ended before setSearching reported true, so that the later callback
     * completes the move.
     */
    private boolean finishPending = false;

    public DeviceListState(ParentStateManager parentStateManager) {
        super(parentStateManager);
    }

    @Override
    protected boolean failIfRunning() {

        // Stops the waiter's timeout and cache receiver before the state fails.
        if (waiter != null) {
            waiter.stop();
        }

        return super.failIfRunning();
    }

    @Override
    protected boolean finishIfDone() {

        if (waiter != null) {
            waiter.stop();
        }

        return super.finishIfDone();
    }

    @Override
    public void onDeviceSelected(Device device) {
        // The device argument, which is null after a timeout, is not used; waiting ends the same
        // way in both cases.
        this.finishWaiting();
    }

    @Override
    public void setSearching(boolean searching) {
        this.isReady = searching;
        // Any setSearching call, even with false, completes a pending finish.
        if (finishPending) {
            finishPending = false;

            this.continueToFinish();
        }
    }

    @Override
    public AutoDeviceSelectionState getAutoSelector() {
        // Reaches the helper through the CastEntryState at the root of this state's parent
        // manager.
        return UIConfigHolder.getLayoutPresenter().getWorkflowStateFor(this).getHelper();
    }

    @Override
    public void onConfirm() {
        // Chooses the local device and moves straight to ReceiverState, skipping the device
        // picker.
        CurrentDeviceModelFactory.getInstance().selectDevice(Device.getLocalDevice());

        stopWith(new ReceiverState(this));
    }

    @Override
    protected boolean showCard() {

        // The base class may refuse to show a card, and then no finding-device card is created.
        if (!super.showCard()) return false;

        card = UIConfigHolder.getUiState().createFindingDeviceCard(this);

        return true;
    }

    @Override
    public boolean startWith(ParentStateManager parentStateManager) {

        if (!super.startWith(parentStateManager)) return false;

        AutoDeviceSelectionState helper = UIConfigHolder.getLayoutPresenter().getWorkflowStateFor(this).getHelper();
        // Recomputes the selected device from the cache before the checks below read it.
        helper.autoSelect();

        // A device was already picked by the automatic selection policy
        if (helper.getAutoSelectedDevice() != null) {
            Logger.v(tag, "invoking OnFinish as getAutomaticallySelectedDeviceInstance is not null");
            this.finish();
            return true;
        }

        // Selection policy is none and devices are available, no need to wait for anything
        else if (helper.getPolicy() == AutoDeviceSelectionState.Policy.None && DeviceCache.getInstance().getAllowedDeviceCount() > 0) {
            Logger.v(tag, "invoking OnFinish as AutomaticDeviceSelectionPolicy is none and there are available devices");
            this.finish();
            return true;
        }
        // Need to wait for device and there is still time left for discovery
        else if (helper.shouldWaitForDevice()) {

            // Example: a minimum wait of 10 seconds with a scan running for 4 seconds gives 6
            // seconds of waiting. At 12 elapsed seconds the result is negative, and the state
            // moves on without waiting.
            long remaining = LayoutsConfigProvider.getInstance().getMinimumWaitTimeInSecondsSinceDiscoveryStarted()
                    - DiscoveryManager.getInstance().getScanElapsedSeconds();

            if (remaining > 0) {

                Logger.v(tag, "Wait for devices to be discovered remainingTime=" + remaining);

                waiter = new DeviceWaiter(this);
                // start also checks the cache at once, so a matching device already present ends
                // the waiting right away.
                waiter.start(remaining);

                // Only show the card while the app is in the foreground
                if (AppStateMonitor.getInstance().isAppInForeground()) {
                    Logger.v(tag, "Show finding device card");
                    this.showCard();
                }
                return true;
            }
        }

        Logger.d(tag, "Invoking onFinish as we don't have to wait for the devices to be discovered");

        // Reached when no wait is requested or the discovery window has already passed.
        this.continueToFinish();

        return true;
    }

    private void finishWaiting() {

        Logger.d(tag, "invokeOnFinish");

        // Clears card ownership, then dismisses the card only if one was shown.
        cardOwned = false;
        if (card != null) {
            UIConfigHolder.getUiState().dismissCard(card);
        }

        if (isReady) {
            isReady = false;

            this.continueToFinish();
        } else {
            finishPending = true;
        }
    }

    private void continueToFinish() {

        // Load local device picker
        this.stopWith(new DeviceSelectFlow(this));
    }
}
