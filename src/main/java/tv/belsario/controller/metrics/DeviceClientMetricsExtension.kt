package tv.belsario.controller.metrics

import tv.belsario.device.remote.controller.client.FailureListenerRegistry
import tv.belsario.device.remote.controller.SyncDeviceController
import tv.belsario.device.extension.DeviceClientExtension
import tv.belsario.device.remote.sync.app.websocket.FailureListener
import tv.belsario.metrics.MetricsEvent
import tv.belsario.metrics.MetricsLogger
import tv.belsario.metrics.MetricsProperties

/**
 * Implementation of metrics collection and reporting
 *
 * Usage: To add metrics to device client instance, just instantiate a new instance of DeviceClientMetricsExtension
 * and add it to the parent chain
 *
 */
class DeviceClientMetricsExtension(deviceClientExtension: SyncDeviceController, val deviceClient: SyncDeviceController)
    : DeviceClientExtension(deviceClientExtension), FailureListener {

    init {
        // Listen for failures reported by the device client so they can be logged as metrics
        if (deviceClient is FailureListenerRegistry) {
            // Registration happens only when the client implements FailureListenerRegistry.
            // Otherwise nothing calls onFailure and no failure metrics are logged.
            deviceClient.addFailureListener(this)
        }
    }

    ///////////////////////////////////////////////////////
    // region FailureListener
    ///////////////////////////////////////////////////////
    override fun onFailure(properties: MetricsProperties) {

        // Device info comes from deviceClient, not from the wrapped parent extension.
        MetricsLogger.logEventWithDevice(MetricsEvent.GENERIC_FAILURE, properties, deviceClient.device)
    }
    ///////////////////////////////////////////////////////
    // endregion FailureListener
    ///////////////////////////////////////////////////////
}
