/*
 * Presents a BandwidthMeter and a TransferListener as one object. TransferListener callbacks go to
 * transferListener, and meter queries and event listener registration go to bandwidthMeter.
 */
package com.bitmovin.player.core.datasource

import android.os.Handler
import com.bitmovin.media3.datasource.TransferListener
import com.bitmovin.media3.exoplayer.upstream.BandwidthMeter

internal class BandwidthMeterWrapper(
    private val bandwidthMeter: BandwidthMeter,
    private val transferListener: TransferListener,
) : BandwidthMeter, TransferListener by transferListener {
    /**
     * Returns the wrapped meter's own listener, not this wrapper. With the factories above, that
     * is the same object the wrapper delegates to.
     */
    override fun getTransferListener(): TransferListener? = bandwidthMeter.transferListener

    override fun addEventListener(
        eventHandler: Handler,
        eventListener: BandwidthMeter.EventListener,
    ) = bandwidthMeter.addEventListener(eventHandler, eventListener)

    override fun removeEventListener(eventListener: BandwidthMeter.EventListener) =
        bandwidthMeter.removeEventListener(eventListener)

    override fun getBitrateEstimate() = bandwidthMeter.bitrateEstimate
}
