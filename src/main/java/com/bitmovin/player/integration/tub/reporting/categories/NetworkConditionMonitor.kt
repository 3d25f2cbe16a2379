/*
 * Tracks network health for a player and keeps at most one current network condition, which it
 * raises, clears or enriches as player, source and stall events arrive. Download results raise or
 * clear poor-network, segment-failure and manifest-failure conditions. A successful download of
 * the failed URL, or of a variant of it, clears a segment failure, and so does seeking or shifting
 * past the stall point. Stall events and time updates rewrite the current condition's metadata
 * with buffer, stall and ad timing figures. Every addition passes through canAdd, which blocks it
 * while seeking and otherwise lets only a lower code replace the current one.
 */
package com.bitmovin.player.integration.tub.reporting.categories

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import com.bitmovin.player.api.buffer.BufferType
import com.bitmovin.player.api.event.EventListener
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.media.MediaType
import com.bitmovin.player.api.network.HttpRequestType
import com.bitmovin.player.integration.tub.BitLog
import com.bitmovin.player.integration.tub.Tub
import com.bitmovin.player.integration.tub.event.TubBaseEventListener
import com.bitmovin.player.integration.tub.event.TubEvent
import com.bitmovin.player.integration.tub.event.TubEventListener
import com.bitmovin.player.integration.tub.reporting.StallEvent
import com.bitmovin.player.integration.tub.reporting.StallMonitor
import java.net.URL
import java.util.Locale

class NetworkConditionMonitor(context: Context, val player: Tub) : ConditionMonitor<NetworkCondition>(player) {
    /**
     * Holds the current condition; only this class and its subclasses may replace the container.
     */
    override var conditions = Conditions<NetworkCondition>()
        protected set

    internal val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * Running sample count and sum of the forward video buffer level, used to report an average
     * buffer when a stall starts.
     */
    private var bufferData = BufferData()
    /**
     * Receives system network changes for cellular and wifi; it is registered in init and
     * unregistered on player destroy.
     */
    private val networkCallback = ConditionNetworkCallback(this)
    /**
     * Assigned at the end of init; the listeners read it only when they are invoked.
     */
    private val stallMonitor: StallMonitor

    @Suppress("MagicNumber")
    private val regExps = mapOf(
        Mode.LIVE to Regex(""".+/.+(\d+)\.mp4"""),
        Mode.VOD to Regex(""".+_\d+_(\d+)_(\d+)\.mp4"""),
        Mode.CLIP to Regex(""".+/.+(\d+)\.(?:mp4|m4s)"""),
        Mode.ADS to Regex("""(.+)/u-6600.+-(\d+)\.mp4"""),
    )

    private var onDownloadFinished: EventListener<SourceEvent.DownloadFinished>
    private val onSeeked: TubEventListener<TubEvent.Seeked>
    private val onShifted: TubEventListener<TubEvent.TimeShifted>
    private val onSourceLoaded: EventListener<SourceEvent.Loaded>
    private val onSourceUnloaded: EventListener<SourceEvent.Unloaded>
    private val onSeekStallEnded: TubBaseEventListener<StallEvent.SeekStallEnded>
    private val onSeekStallStarted: TubBaseEventListener<StallEvent.SeekStallStarted>
    private val onStallEnded: TubBaseEventListener<StallEvent.StallEnded>
    private val onStallStarted: TubBaseEventListener<StallEvent.StallStarted>
    private val onTimeChanged: EventListener<PlayerEvent.TimeChanged>
    private val onDestroy: EventListener<PlayerEvent.Destroy>

    init {
        onDownloadFinished = EventListener {
            // The download type string is matched against the enum names, so an unknown name gives
            // null and falls through to the no-op branch.
            when (HttpRequestType.entries.find { type -> type.name == it.downloadType }) {
                HttpRequestType.MediaVideo -> {
                    checkForSegmentDownloadFailure(it)

                    // A download counts as poor when 1.5 times its time reaches the target
                    // duration, e.g. a target of 6 with a download time of 4 gives 6 >= 6 and adds
                    // the condition, while 3.9 gives 5.85 and clears it only if it is the current
                    // one.
                    if (it.downloadTime * 1.5 >= player.targetDuration) {
                        add(NetworkCondition.PoorNetworkCondition())
                    } else if (conditions.current?.code == NetworkConditionCode.PoorNetwork.code) {
                        remove(NetworkConditionCode.PoorNetwork.code)
                    }
                }
                HttpRequestType.MediaAudio -> {
                    checkForSegmentDownloadFailure(it)
                }
                HttpRequestType.ManifestHlsVariant -> {
                    if (!it.isSuccess) {
                        // A failed variant manifest raises a failure; a later success clears it
                        // only when it is the current condition.
                        add(NetworkCondition.ManifestDownloadFailureCondition(it.url, it.httpStatus))
                    } else if (conditions.current?.code == NetworkConditionCode.ManifestDownloadFailure.code) {
                        remove(NetworkConditionCode.ManifestDownloadFailure.code)
                    }
                }
                else -> {
                    // Do nothing
                }
            }
        }

        onSeeked = TubEventListener {
            val failureCode = NetworkConditionCode.SegmentDownloadFailure.code

            if (conditions.current?.code == failureCode) {
                // STALL_TIME is written by updateConditionOnStall; if it is missing or not a
                // Double, the failure stays.
                val stallTime = conditions.current?.metadata?.get(NetworkMetadataKey.STALL_TIME) as? Double

                // Seeking past the point where the stall was recorded clears the segment failure,
                // e.g. a stall at 40 with a seek to 55.
                if (stallTime != null && stallTime < it.time) {
                    remove(failureCode)
                }
            }
        }

        onShifted = TubEventListener {
            val shiftedCode = NetworkConditionCode.SegmentDownloadFailure.code

            if (conditions.current?.code == shiftedCode) {
                val stallTime = conditions.current?.metadata?.get(NetworkMetadataKey.STALL_TIME) as? Double

                // Same rule as for a seek, applied to the shifted time.
                if (stallTime != null && stallTime < it.time) {
                    remove(shiftedCode)
                }
            }
        }

        onSourceLoaded = EventListener {
            BitLog.d("[onSourceLoaded]")
            // A new source starts from no condition and empty buffer samples.
            reset()
        }

        onSourceUnloaded = EventListener {
            BitLog.d("[onSourceUnloaded]")
            updateStalledTimes()
        }

        onSeekStallEnded = TubBaseEventListener {
            BitLog.d("[onSeekStallEnded]")
            updateStalledTimes()
        }

        onSeekStallStarted = TubBaseEventListener {
            updateConditionOnStall()
        }

        onStallEnded = TubBaseEventListener {
            BitLog.d("[onStallEnded]")
            updateStalledTimes()
        }

        onStallStarted = TubBaseEventListener {
            updateConditionOnStall()
        }

        onTimeChanged = EventListener {
            // Each time update adds one buffer sample, so the average in updateConditionOnStall is
            // taken over these samples.
            bufferData = bufferData.copy(
                count = bufferData.count + 1,
                sum = bufferData.sum + player.buffer.getLevel(BufferType.ForwardDuration, MediaType.Video).level,
            )

            val breaks = player.adBreaks

            // Ad timing is attached only when there is a current condition and the player has ad
            // breaks.
            if (conditions.current != null && !breaks.isNullOrEmpty()) {
                val activeBreak = player.activeAdBreak

                if (activeBreak != null) {
                    // For example, a break scheduled at 100 lasting 30 gives 20 at time 110.
                    val timeToAdEnd = activeBreak.scheduleTime + activeBreak.duration - it.time
                    val newMetadata = conditions.current
                        ?.metadata
                        ?.toMutableMap()
                        ?.apply {
                            putAll(mapOf(NetworkMetadataKey.TIME_TO_AD_END to timeToAdEnd))
                            // Only one of the two ad timing keys is kept, so a stale next-ad
                            // figure is dropped once a break is playing.
                            remove(NetworkMetadataKey.TIME_TO_NEXT_AD)
                        }

                    newMetadata?.let { newMetadata ->
                        updateMetadata(newMetadata)
                    }
                } else {
                    // With no upcoming break the schedule time becomes 0.0, so the result is not
                    // positive and the metadata is left unchanged.
                    val timeToNextAd = (player.adTimeline?.nextAdBreak(it.time)?.scheduleTime ?: 0.0) - it.time

                    if (timeToNextAd > 0L) {
                        val newMetadata = conditions.current
                            ?.metadata
                            ?.toMutableMap()
                            ?.apply {
                                putAll(mapOf(NetworkMetadataKey.TIME_TO_NEXT_AD to timeToNextAd))
                                remove(NetworkMetadataKey.TIME_TO_AD_END)
                            }

                        newMetadata?.let { newMetadata ->
                            updateMetadata(newMetadata)
                        }
                    }
                }
            }
        }

        onDestroy = EventListener {
            // A destroyed player releases the monitor: its listeners and the system network callback.
            player.removeListener(SourceEvent.DownloadFinished::class.java, onDownloadFinished)
            player.removeListener(TubEvent.Seeked::class.java, onSeeked)
            player.removeListener(TubEvent.TimeShifted::class.java, onShifted)
            player.removeListener(SourceEvent.Loaded::class.java, onSourceLoaded)
            player.removeListener(SourceEvent.Unloaded::class.java, onSourceUnloaded)
            player.removeListener(PlayerEvent.TimeChanged::class.java, onTimeChanged)
            player.removeListener(PlayerEvent.Destroy::class.java, onDestroy)
            // The callback was registered in init.
            connectivityManager.unregisterNetworkCallback(networkCallback)
        }

        player.addListener(SourceEvent.DownloadFinished::class.java, onDownloadFinished)
        player.addListener(TubEvent.Seeked::class.java, onSeeked)
        player.addListener(TubEvent.TimeShifted::class.java, onShifted)
        player.addListener(SourceEvent.Loaded::class.java, onSourceLoaded)
        player.addListener(SourceEvent.Unloaded::class.java, onSourceUnloaded)
        player.addListener(PlayerEvent.TimeChanged::class.java, onTimeChanged)
        player.addListener(PlayerEvent.Destroy::class.java, onDestroy)
        // Registration happens after every listener field is assigned, so none of them is
        // referenced before it is set.
        connectivityManager.registerNetworkCallback(
            NetworkRequest.Builder().apply {
                // Cellular and wifi networks only
                addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            }.build(),
            networkCallback,
        )
        stallMonitor = StallMonitor(player)
        // Stall starts snapshot metadata into the current condition; stall ends fold the estimated
        // stall count into the buffer sample count.
        stallMonitor.addEventListener(StallEvent.SeekStallStarted::class.java, onSeekStallStarted)
        stallMonitor.addEventListener(StallEvent.SeekStallEnded::class.java, onSeekStallEnded)
        stallMonitor.addEventListener(StallEvent.StallStarted::class.java, onStallStarted)
        stallMonitor.addEventListener(StallEvent.StallEnded::class.java, onStallEnded)
    }

    private fun checkForSegmentDownloadFailure(it: SourceEvent.DownloadFinished) {
        if (!it.isSuccess) {
            // A failed segment always tries to add a failure condition; canAdd decides whether it
            // replaces the current one.
            add(NetworkCondition.SegmentDownloadFailureCondition(it.url, it.httpStatus))
        } else if (conditions.current?.code == NetworkConditionCode.SegmentDownloadFailure.code) {
            // The cast holds because the code check above matched the segment failure code.
            val currentCondition = conditions.current as NetworkCondition.SegmentDownloadFailureCondition
            val problemSegment = currentCondition.problemSegment

            if (problemSegment == it.url) {
                // exact url match
                remove(NetworkConditionCode.SegmentDownloadFailure.code)
            } else if (isVariantOf(it.url, problemSegment)) {
                remove(NetworkConditionCode.SegmentDownloadFailure.code)
            }
        }
    }

    /**
     * True only when the URL's host starts with "clips"; a null or malformed URL yields false
     * because runCatching absorbs the parse error.
     */
    private fun isClip(url: String?) = runCatching {
        url
            ?.let { URL(it).host.indexOf("clips") } == 0
    }.getOrDefault(false)

    private fun isAdSegment(url: String) = runCatching {
        regExps[Mode.ADS]?.matches(url) ?: false
    }.getOrDefault(false)

    /**
     * Order matters: a URL matching the ad pattern is treated as an ad even on a live stream, and
     * live takes precedence over clip.
     */
    private fun getMode(problemUrl: String): Mode = when {
        isAdSegment(problemUrl) -> Mode.ADS
        player.isLive -> Mode.LIVE
        isClip(player.source?.config?.url) -> Mode.CLIP
        else -> Mode.VOD
    }

    private fun isVariantOf(successUrl: String, problemUrl: String): Boolean {
        BitLog.d("[isVariantOf] successUrl: $successUrl, problemUrl: $problemUrl")

        val urls = listOf(successUrl, problemUrl)

        val mode = getMode(problemUrl)
        // Unreachable in practice since every mode has a pattern, but a missing entry means no
        // match.
        val regexp = regExps[mode] ?: return false

        // Both URLs must fully match the mode's pattern, otherwise they are not treated as
        // variants.
        if (urls.any { !regexp.matches(it) }) {
            return false
        }

        return when (mode) {
            Mode.ADS, Mode.VOD -> {
                // The path may differ between variants, but the asset
                // and segment groups must match
                val assets = urls.map { regexp.matchEntire(it)?.groups?.get(1) }
                val segments = urls.map { regexp.matchEntire(it)?.groups?.get(2) }

                assets.all { segment -> segment == assets[0] } && segments.all { segment ->
                    segment == segments[0]
                }
            }
            // Only the first captured group of both URLs is compared.
            Mode.CLIP, Mode.LIVE -> urls
                .map { regexp.matchEntire(it)?.groups?.get(1)?.value }
                .let { segments -> segments.all { segment -> segment == segments[0] } }
        }
    }

    private fun updateStalledTimes() {
        val estimatedStallCount = stallMonitor.stalledTime.estimatedStallCount
        // Adds the stall monitor's estimated stall count to the sample count, which lowers the
        // average reported at the next stall.
        bufferData = bufferData.copy(count = bufferData.count + estimatedStallCount.toInt())
        BitLog.d("[updateStalledTimes] -> ${stallMonitor.stalledTime}")
    }

    private fun updateConditionOnStall() {
        // Stall details are only attached to an existing condition; a stall alone never creates
        // one.
        if (conditions.current == null) {
            return
        }

        // Update Buffer properties

        val averageBuffer = bufferData.sum / bufferData.count
        val targetBuffer = player.buffer.getLevel(BufferType.ForwardDuration, MediaType.Video).targetLevel
        val newMetadata = conditions.current
            ?.metadata
            ?.toMutableMap()
            ?.apply {
                // The Spanish locale uses a decimal comma, so an average of 2.34 is formatted as
                // "2,3".
                val formattedBuffer = String.format(Locale("es"), "%.1f", averageBuffer)

                putAll(
                    mapOf(
                        NetworkMetadataKey.AVERAGE_BUFFER to "${formattedBuffer}s average ${targetBuffer}s target",
                        NetworkMetadataKey.STALL_TIME to player.getRelativeTime(player.currentTime),
                        NetworkMetadataKey.TIME_STALLED to stallMonitor.stalledTime.total,
                        NetworkMetadataKey.STALL_COUNT to stallMonitor.stallCount.total,
                    ),
                )
            }

        newMetadata?.let {
            updateMetadata(it)
        }
    }

    /**
     * Rebuilds the current condition with the new metadata by copying its concrete type, then
     * passes it to the base class update.
     */
    private fun updateMetadata(metadata: Map<String, Any>) {
        conditions.current?.let {
            val newCondition = when (it) {
                is NetworkCondition.OfflineCondition -> it.copy(metadata = metadata)
                is NetworkCondition.PoorNetworkCondition -> it.copy(metadata = metadata)
                is NetworkCondition.SegmentDownloadFailureCondition -> it.copy(metadata = metadata)
                is NetworkCondition.ManifestDownloadFailureCondition -> it.copy(metadata = metadata)
            }

            update(newCondition)
        }
    }

    override fun canAdd(condition: NetworkCondition?): Boolean {
        val isSeeking = stallMonitor.isSeeking()
        // A lower code outranks a higher one; with no current condition the comparison is against
        // Int.MAX_VALUE, so any condition qualifies, while an equal code is refused, e.g. current
        // 3 and incoming 2 is granted but incoming 3 is denied.
        val isHigherPriorityCondition = condition == null ||
            condition.code < (conditions.current?.code ?: Int.MAX_VALUE)

        when {
            isSeeking -> BitLog.d("[canAdd] denied (currently seeking)")
            isHigherPriorityCondition -> BitLog.d("[canAdd] granted (setting condition to: $condition)")
            else -> {
                BitLog.d("[canAdd] denied (incoming code '${condition?.code}' " +
                        "doesn't outweigh current code '${conditions.current?.code}')")
            }
        }

        // Seeking overrides priority, so nothing is added while a seek is in progress.
        return !isSeeking && isHigherPriorityCondition
    }

    override fun reset() {
        // Clears the base class state first, then drops the buffer samples.
        super.reset()
        bufferData = BufferData()
    }

    /**
     * Keys written into condition metadata by the time, stall and ad handlers above.
     */
    private object NetworkMetadataKey {
        const val TIME_TO_AD_END = "timeToAdEnd"
        const val TIME_TO_NEXT_AD = "timeToNextAd"
        const val TIME_STALLED = "timeStalled"
        const val AVERAGE_BUFFER = "averageBuffer"
        const val STALL_TIME = "stallTime"
        const val STALL_COUNT = "stallCount"
    }
}
