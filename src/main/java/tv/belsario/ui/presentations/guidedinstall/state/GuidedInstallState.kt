package tv.belsario.ui.presentations.guidedinstall.state

import androidx.fragment.app.Fragment
import tv.belsario.device.Device
import tv.belsario.device.connection.CurrentDeviceModelFactory
import tv.belsario.ui.UIConfigHolder
import tv.belsario.ui.presentations.guidedinstall.GuidedInstallContract
import tv.belsario.ui.presentations.fragments.ContentCallback
import tv.belsario.ui.flow.base.ActiveState
import tv.belsario.ui.flow.base.ParentStateManager
import tv.belsario.utils.Logger

/**
 * GuidedInstallState
 *
 * Inherits ActiveState
 * Provides the current device to the guided install card and handles its OK action
 */
internal class GuidedInstallState(parentStateManager: ParentStateManager) :
    ActiveState(parentStateManager), GuidedInstallContract.View2 {
    /**
     * Stays null until onStart runs, so device returns null before then.
     */
    private var m_currentDevice: Device? = null // set in onStart
    // ******************************************************
    //
    // View2 interface
    //
    // ******************************************************
    override val device: Device?
        get() = m_currentDevice

    override fun onOkTapped() {
        Logger.d(tag, "userDidTapOkButton")
    }

    // Lifecycle overrides
    override fun onFragmentDestroyed(attachedFragment: Fragment) {
        // The current device model is reset before the base handles the card going away, so
        // nothing from this selection is left in it.
        val cdm = CurrentDeviceModelFactory.getInstance()
        cdm.reset()
        super.onFragmentDestroyed(attachedFragment)
    }

    /**
     * Returns false without loading the device or presenter when the base state refuses to start;
     * otherwise the device is read before showCard so the card can read it through
     * device.
     */
    override fun onStart(): Boolean {
        if (!super.onStart()) {
            return false
        }
        val cdm = CurrentDeviceModelFactory.getInstance()
        m_currentDevice = cdm.getCurrentDevice()
        showCard()
        return true
    }

    override fun showCard(): Boolean {
        if (!super.showCard()) {
            return false
        }

        // The cast assumes the UI state builds a presenter for this View2; any other type throws
        // ClassCastException here.
        card =
            UIConfigHolder.getUiState().createGuidedInstallCard(this) as ContentCallback<GuidedInstallContract.View2>
        return true
    }
}
