/*
 * Builds the player's bandwidth meter, either the default sliding-window meter or the experimental
 * meter with a percentile statistic and a time-to-first-byte estimator. Both paths wrap the built
 * meter in BandwidthMeterWrapper. The same object is passed as both the meter and the transfer
 * listener, so transfers reported through the wrapper feed the estimator that answers bitrate
 * queries. The builders are parameters with defaults, so callers can pass in preconfigured or
 * substitute builders.
 */
package com.bitmovin.player.core.datasource

import android.content.Context
import com.bitmovin.media3.exoplayer.upstream.DefaultBandwidthMeter
import com.bitmovin.media3.exoplayer.upstream.experimental.CombinedParallelSampleBandwidthEstimator
import com.bitmovin.media3.exoplayer.upstream.experimental.ExperimentalBandwidthMeter
import com.bitmovin.media3.exoplayer.upstream.experimental.ExponentialWeightedAverageTimeToFirstByteEstimator
import com.bitmovin.media3.exoplayer.upstream.experimental.SlidingPercentileBandwidthStatistic

internal fun createDefaultMeter(
    context: Context,
    initialBitrateEstimate: Long?,
    maxWeight: Int,
    builder: DefaultBandwidthMeter.Builder = DefaultBandwidthMeter.Builder(context),
): BandwidthMeterWrapper {
    val bandwidthMeter = builder
        .setSlidingWindowMaxWeight(maxWeight.takeIf { it >= 0 } ?: 2000)
        .setInitialBitrateEstimate(initialBitrateEstimate?.takeIf { it >= 0L } ?: 1_000_000L)
        .setResetOnNetworkTypeChange(false)
        .build()
    // The meter already implements TransferListener, so the same instance fills both wrapper
    // roles.
    return BandwidthMeterWrapper(bandwidthMeter, bandwidthMeter)
}

internal fun createExperimentalMeter(
    context: Context,
    initialBitrateEstimate: Long?,
    maxWeight: Int,
    percentile: Double,
    minBytesTransferred: Long,
    bandwidthMeterBuilder: ExperimentalBandwidthMeter.Builder = ExperimentalBandwidthMeter.Builder(context),
    bandwidthEstimatorBuilder: CombinedParallelSampleBandwidthEstimator.Builder =
        CombinedParallelSampleBandwidthEstimator.Builder(),
): BandwidthMeterWrapper {
    val meter = bandwidthMeterBuilder
        .apply {
            setTimeToFirstByteEstimator(
                ExponentialWeightedAverageTimeToFirstByteEstimator()
            )
            setBandwidthEstimator(
                bandwidthEstimatorBuilder.apply {
                    setBandwidthStatistic(
                        SlidingPercentileBandwidthStatistic(
                            maxWeight,
                            percentile,
                        ),
                    )
                    setMinBytesTransferred(minBytesTransferred)
                }.build(),
            )
            // Unlike the default meter, this path sets the initial estimate only when it is
            // non-null and does no range check. maxWeight and percentile are also passed to the
            // statistic unchanged.
            initialBitrateEstimate?.let {
                setInitialBitrateEstimate(it)
            }
        }.build()

    return BandwidthMeterWrapper(meter, meter)
}
