/*
 * Gives apps a small Open Measurement facade with no state of its own: every call goes straight to
 * a single OMBitmovinAdapter. The adapter is built once from the configuration and the error
 * handler, so both stay fixed for the object's whole life. destroy is passed through to the
 * adapter and ends its use.
 */
package com.bitmovin.player.integration.openmeasurement

/**
 * Open Measurement of the wrapper's ads: [start] activates the measurement SDK and follows the player's ad events
 * with ad sessions; the reference data and friendly obstructions go to each session.
 */
class OMAnalytics(configuration: OMAnalyticsConfiguration, onError: (OMErrorCode, Exception) -> Unit) {
    /**
     * onError receives an error code together with the exception that caused it.
     */
    private val adapter = OMBitmovinAdapter(configuration, onError)

    /**
     * When another OM listener is already loaded, this one does not follow the player's events.
     */
    fun start(isOMListenerLoaded: Boolean) = adapter.activate(isOMListenerLoaded)

    fun setReferenceData(data: String) {
        // Each call replaces the value the adapter held before.
        adapter.referenceData = data
    }

    fun addFriendlyObstruction(friendlyObstruction: OMFriendlyObstruction) = adapter.addFriendlyObstruction(friendlyObstruction)

    fun addFriendlyObstructions(friendlyObstructions: List<OMFriendlyObstruction>) {
        adapter.addFriendlyObstructions(friendlyObstructions)
    }

    fun removeFriendlyObstruction(friendlyObstruction: OMFriendlyObstruction) = adapter.removeFriendlyObstruction(friendlyObstruction)

    fun removeFriendlyObstructions(friendlyObstructions: List<OMFriendlyObstruction>) {
        adapter.removeFriendlyObstructions(friendlyObstructions)
    }

    fun removeAllFriendlyObstructions() = adapter.removeAllFriendlyObstructions()

    fun destroy() = adapter.destroy()
}
