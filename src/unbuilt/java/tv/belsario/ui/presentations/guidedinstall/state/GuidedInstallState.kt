package tv.belsario.ui.presentations.guidedinstall.state

import androidx.fragment.app.Fragment
import tv.belsario.device.Device
import tv.belsario.device.connection.CurrentDeviceModelFactory
import tv.belsario.ui.UIConfigHolder
import tv.belsario.ui.presentations.guidedinstall.GuidedInstallContract
import tv.belsario.ui.presentations.fragments.ContentCallback
import tv.belsario.ui.states.core.base.ActiveState
import tv.belsario.ui.states.core.base.ParentStateManager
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
        Logger.d(LOG_TAG, "userDidTapOkButton")
    }

    // Lifecycle overrides
    override fun onFragmentAttached(attachedFragment: Fragment) {
        // The current device model is reset before the base attach runs, so nothing from an
        // earlier selection is left in it when onStart reads the device.
        val cdm = CurrentDeviceModelFactory.getInstance()
        cdm.reset()
        super.onFragmentAttached(attachedFragment)
    }

    /**
     * Returns false without loading the device or presenter when the base state refuses to start;
     * otherwise the device is read before initPresenter so the presenter can read it through
     * device.
     */
    override fun onStart(): Boolean {
        if (!super.onStart()) {
            return false
        }
        val cdm = CurrentDeviceModelFactory.getInstance()
        m_currentDevice = cdm.getCurrentDevice()
        initPresenter()
        return true
    }

    override fun initPresenter(): Boolean {
        if (!super.initPresenter()) {
            return false
        }

        // The cast assumes the UI state builds a presenter for this View2; any other type throws
        // ClassCastException here.
        m_presenter =
            UIConfigHolder.getUiState().createPresenter(this) as ContentCallback<GuidedInstallContract.View2>
        return true
    }
}
