package tv.belsario.ui.flow.deviceselect;

import tv.belsario.ui.flow.base.ParentStateManager;

/*
    Shows the card instead of selecting the phone when there is no local network
    or when the device cache has no allowed devices.
 */
public class DeviceFallbackFlow extends ConnectedDeviceListener {

    public DeviceFallbackFlow(ParentStateManager parent) {
        super(parent);
    }

    /**
     * Without a local network, this shows the card instead of selecting the phone as the base
     * class would.
     */
    @Override
    protected void onNoLocalNetwork() {
        super.showCard();
    }

    @Override
    protected void onCardDismissed() {
        super.showCard();
    }
}
