/*
 * Presents a bottom-sheet card that lists devices for smart install and keeps its header and list
 * in step with the device lists the controller pushes. onViewCreated finds the
 * CastIntroductionView, sets up the bottom sheet callback and only then binds listeners, so device
 * lists arrive after the view exists. m_devices holds the latest list and m_currentState the last
 * sheet state. A new list is rendered at once only on its first arrival or while the sheet is
 * expanded or collapsed; otherwise it waits for the sheet to reach one of those states.
 */
package tv.belsario.ui.presentations.multidevice

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import tv.belsario.R
import tv.belsario.device.Device
import tv.belsario.metrics.MetricsLogger
import tv.belsario.ui.config.LayoutsConfigProvider
import tv.belsario.ui.cardtext.UiConfigTextEnricher
import tv.belsario.ui.presentations.overlays.OverlayFragment
import tv.belsario.ui.presentations.views.DeviceListView
import tv.belsario.ui.presentations.views.CastIntroductionView
import tv.belsario.utils.Logger

/**
 * Card that lets the user pick a device for smart install from a device list.
 */
internal class MultiDeviceSmartInstallCardFragment :
    OverlayFragment<SmartInstallContract.SmartInstallView?>(), SmartInstallContract.SmartInstallPresenter {
    private var m_installView: CastIntroductionView? = null
    /**
     * This is the latest list received from the controller, whether or not it has been rendered
     * yet; recordMetrics also reports it.
     */
    private var m_devices: List<Device> = emptyList()

    // Last known bottom sheet state; device updates are shown right away
    // only while the sheet is expanded or collapsed
    private var m_currentState = BottomSheetBehavior.STATE_HIDDEN
    private fun updateHeader(devices: List<Device>) {
        val uiConfigManager = LayoutsConfigProvider.getInstance()
        var title: String
        var subtitle: CharSequence
        // With exactly one device, the text depends on its session: confirmable, non-confirmable
        // or missing. Two devices, or none, fall to the generic multi-device text at the end
        // without enrichment.
        if (devices.size == 1) {
            val device = devices[0]
            val session = device.session
            if (session != null && session.canConfirmInstall()) {
                // Install can be confirmed on this device
                title = uiConfigManager.getSmartInstallTitle()
                subtitle = uiConfigManager.getSmartInstallSubtitle()
            } else if (session != null) {
                // Install cannot be confirmed on this device
                title = uiConfigManager.getSmartInstallGuidedTitle()
                subtitle = uiConfigManager.getSmartInstallGuidedSubtitle()
            } else {
                // No install info for this device, use the generic message
                title = uiConfigManager.getSmartInstallMultiDeviceTitle().toString()
                subtitle = uiConfigManager.getSmartInstallMultiDeviceSubtitle()
            }

            // Enrich the message if applicable. We only do so if this is a single device use case
            val context: Context? = getContext()
            if (context != null) {
                val enricher = UiConfigTextEnricher(context)
                title = enricher.enrichTemplate(title, device)
                subtitle = enricher.enrichTemplate(subtitle.toString(), device)
            }
        } else {
            title = uiConfigManager.getSmartInstallMultiDeviceTitle().toString()
            subtitle = uiConfigManager.getSmartInstallMultiDeviceSubtitle()
        }
        // If the view or its header is missing, the computed text is simply not applied.
        val headerView = m_installView?.getHeaderStackView()
        if (headerView != null) {
            headerView.getTitleTextView().setText(title)
            headerView.getSubTitleTextView()
                .setText(subtitle, TextView.BufferType.SPANNABLE)
        }
    }

    private fun onDeviceSelected(device: Device) {
        controller?.setDevice(device)
        recordMetrics("USER_SELECTED_DEVICE")
    }

    private fun onDevicesUpdated(devices: List<Device>) {
        Logger.v(
            TAG,
            "Received updated devices, list = $devices"
        )
        // Before the view exists nothing is drawn, although the callback still stores the list in
        // m_devices.
        if (m_installView != null) {
            updateHeader(devices)
            m_installView?.getDeviceListView()?.setDevices(devices)
        }
    }

    private fun bindListeners() {
        m_installView?.getDeviceListView()
            ?.setOnDeviceClickListener(object : DeviceListView.OnDeviceClickListener {
                override fun onDeviceClick(device: Device) {
                    onDeviceSelected(device)
                }
            })
        controller?.setDeviceCallback(object : SmartInstallContract.DeviceListCallback {
            override fun onDevicesLoaded(devices: List<Device>) {
                // For example, with the sheet dragging and a list already stored, the new list is
                // only saved; the next expanded or collapsed state renders it.
                if (m_devices.isEmpty() || m_currentState == BottomSheetBehavior.STATE_EXPANDED || m_currentState == BottomSheetBehavior.STATE_COLLAPSED) {
                    onDevicesUpdated(devices)
                }
                // The list is stored whether or not it was rendered, so a later state change shows
                // the newest one.
                m_devices = devices
            }
        })
    }

    override fun onBottomSheetStateChanged(state: Int) {
        m_currentState = state
        if (state == BottomSheetBehavior.STATE_EXPANDED || state == BottomSheetBehavior.STATE_COLLAPSED) {
            // This renders a copy of the stored list rather than m_devices itself.
            onDevicesUpdated(ArrayList<Device>(m_devices))
        }
    }

    override fun recordMetrics(userAction: String) {
        MetricsLogger.logCardDismissed(getScreenName(), userAction, m_devices)
    }

    override fun getScreenName(): String {
        return "MULTI_DEVICE_SMART_INSTALL_OVERLAY_CARD"
    }

    // calls to track module
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val currentController = controller
        // The list holds the controller's single device, which may be null, or is empty when there
        // is no controller.
        val devices =
            if (currentController == null) emptyList<Device?>() else listOf<Device?>(currentController.getDevice())
        MetricsLogger.logMultiDeviceSmartInstallCardShown(devices)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setLayoutContent(R.layout.vzb_fragment_multi_device_smart_install)
        m_installView = view.findViewById<CastIntroductionView>(R.id.vzb_multi_device_smart_install_view)

        // If no bottom sheet callback is set up, the state is treated as expanded so that every
        // device update is rendered immediately.
        if (!setupBottomSheetCallback()) {
            m_currentState = BottomSheetBehavior.STATE_EXPANDED
        }
        // This must run after m_installView is assigned, because the click listener is attached to
        // its device list view.
        bindListeners()
    }

    companion object {
        private const val TAG =
            "MultiDeviceSmartInstallCardOverlayFragment"
    }
}
