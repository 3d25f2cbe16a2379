/*
 * Receives failure reports as metrics properties from a source it registers with.
 */
package tv.belsario.device.remote.sync.app.websocket

import tv.belsario.metrics.MetricsProperties

interface FailureListener {
    fun onFailure(properties: MetricsProperties)
}
