/*
 * Starts home flows on Android, handling only the cast flow by opening the device-selection entry
 * point. `startFlow` checks that the SDK is active and that the options carry an Activity context.
 * It then passes CAST requests to `selectDevice`. `selectDevice` stops if a screen device is
 * already chosen or a selection is in progress. Otherwise it creates an entry point and records
 * the flow state. For `SELECT_DEVICE`, it can preset a specific cached device before showing the
 * cast icon. `findCacheDevice` links the two by matching the home device's ID against the allowed
 * devices in the cache.
 */
package tv.belsario.homeos

import android.app.Activity
import tv.belsario.api.BelsarioContext
import tv.belsario.devicecache.DeviceCache
import tv.belsario.device.connection.CurrentDeviceModel.ConnectionState
import tv.belsario.device.connection.CurrentDeviceModelFactory
import tv.belsario.device.Device
import tv.belsario.homeos.discovery.HomeDevice
import tv.belsario.homeos.flows.HomeFlowOptions
import tv.belsario.homeos.flows.HomeFlowState
import tv.belsario.homeos.flows.HomeFlowType
import tv.belsario.homeos.flows.HomeFlows
import tv.belsario.ui.BelsarioUi
import tv.belsario.ui.workflow.autoselect.AutoDeviceSelectionState
import tv.belsario.utils.Logger

class AndroidHomeFlows : HomeFlows() {
    /**
     * Linear scan by ID; returns null for a null device or when no allowed cached device has that
     * ID.
     */
    private fun findCacheDevice(device: HomeDevice?): Device? {
        if (device == null) {
            return null
        }
        val allowedDeviceList: Collection<Device> = DeviceCache.getInstance().allowedDevices
        for (candidate in allowedDeviceList) {
            if (candidate.id == device.deviceId) {
                return candidate
            }
        }
        return null
    }

    /**
     * Guard: a selected screen device or an active selection stops the flow with only an error
     * log.
     */
    private fun selectDevice(activity: Activity, state: HomeFlowState, options: HomeFlowOptions) {
        if (CurrentDeviceModelFactory.getInstance().screenDevice != null ||
            CurrentDeviceModelFactory.getInstance().isScreenSelectionActive
        ) {
            Logger.e(TAG, "VZBSDK: selectDevice - device is already selected.")
            return
        }

        val workflowManager = BelsarioUi.getWorkflowManager()
        val epm = workflowManager.createEntryPointManager()
        val workflowState = epm.presenter
        workflowState.setHomeFlowState(state)
        // Only `SELECT_DEVICE` with a device found in the cache gets a preset device; every other
        // case shows the entry point without one.
        if (state == HomeFlowState.SELECT_DEVICE) {
            val cacheDevice = findCacheDevice(options.device)
            if (cacheDevice != null) {
                val helper = workflowState.helper
                // Directs auto-selection to the single device set below instead of choosing one
                // itself.
                helper.setPolicy(
                    AutoDeviceSelectionState.Policy.SpecificDeviceInstance,
                    false
                )
                helper.setSpecificDevice(cacheDevice)
                // The connection state is set to disconnected with a null argument after the
                // device is preset.
                CurrentDeviceModelFactory.getInstance()
                    .changeState(ConnectionState.DISCONNECTED, null)
            }
        }
        // Reached on every path past the guard, whether or not a device was preset.
        epm.showCastIcon(activity)
    }

    /**
     * Returns with only a log when the SDK is inactive or the context is not an Activity; flow
     * types other than CAST do nothing.
     */
    override fun startFlow(type: HomeFlowType, state: HomeFlowState, options: HomeFlowOptions) {
        if (!BelsarioContext.getInstance().isActive) {
            Logger.i(TAG, "startFlow invoked while SDK was inactive")
            return
        }

        val context = options.context

        // An application or service context yields null here and is rejected, since the entry
        // point is shown through an Activity.
        val activity: Activity? = if (context is Activity) context else null

        if (activity == null) {
            Logger.e(TAG, "VZBSDK: startFlow - must have valid Activity context")
            return
        }
        when (type) {
            HomeFlowType.CAST -> {
                selectDevice(activity, state, options)
            }

            else -> {}
        }
    }

    companion object {
        private const val TAG = "HomeFlowsAndroidImpl"
    }
}
