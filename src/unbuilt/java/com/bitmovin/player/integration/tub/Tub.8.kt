package com.bitmovin.player.integration.tub

import android.content.Context
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.advertising.vast.AdSystem
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.metadata.emsg.EventMessage
import com.bitmovin.player.api.metadata.id3.BinaryFrame
import com.bitmovin.player.integration.yospace.Ad
import com.bitmovin.player.integration.yospace.AdBreak
import com.bitmovin.player.integration.yospace.AdBreakPosition
import com.bitmovin.player.integration.yospace.CompanionAd
import com.bitmovin.player.integration.yospace.YospaceAdVerification
import com.bitmovin.player.integration.yospace.toCompanionAd
import com.velnodex.admanagement.CompanionCreative
import com.velnodex.admanagement.Resource
import com.velnodex.admanagement.Session
import com.velnodex.admanagement.TimedMetadata
import java.util.EnumSet
import java.util.Locale
import kotlin.properties.Delegates

class Tub(
    private val context: Context,
    options: CompositeOptions,
    private val adInsertionEnabled: ((enabled: Boolean) -> Unit)?,
    suppressAdAnalytics: Boolean
) : Player {

    private lateinit var player: Player

    /**
     * Always 0, so every TimedMetadata built here is stamped with playhead 0 regardless of actual
     * position.
     */
    private val velnodexTime: Long
        get() = 0

    internal var velnodexSession: Session? = null

    /**
     * The same creative is looked up under each resource type because a companion may be
     * registered under any of them; every match receives a click-through.
     */
    fun onCompanionClickThrough(companionId: String) {
        velnodexSession?.currentAdvert?.getCompanionAds(Resource.ResourceType.HTML)
            ?.filter { it.creativeIdentifier == companionId }
            ?.forEach { it.onClickThrough() }

        velnodexSession?.currentAdvert?.getCompanionAds(Resource.ResourceType.IFRAME)
            ?.filter { it.creativeIdentifier == companionId }
            ?.forEach { it.onClickThrough() }

        velnodexSession?.currentAdvert?.getCompanionAds(Resource.ResourceType.STATIC)
            ?.filter { it.creativeIdentifier == companionId }
            ?.forEach { it.onClickThrough() }
    }

    private fun toTimedMetadata(event: PlayerEvent.Metadata): TimedMetadata? {
        // Metadata types other than ID3 and EMSG produce null, meaning no timed metadata is
        // reported for them.
        return when (event.type) {
            "ID3" -> processId3(event)
            "EMSG" -> convertEmsgToId3(event)
            else -> null
        }
    }

    private fun processId3(event: PlayerEvent.Metadata): TimedMetadata? {
        var ymid: String? = null
        var yseq: String? = null
        var ytyp: String? = null
        var ydur: String? = null
        var yprg: String? = null

        for (i in 0 until event.metadata.length()) {
            val metadata = event.metadata.get(i)
            // Only binary frames carry the Y* tags; other frame types are ignored. When a tag
            // repeats, the last occurrence wins.
            if (metadata is BinaryFrame) {
                when (metadata.id) {
                    "YMID" -> ymid = String(metadata.data)
                    "YSEQ" -> yseq = String(metadata.data)
                    "YTYP" -> ytyp = String(metadata.data)
                    "YDUR" -> ydur = String(metadata.data)
                    "YPRG" -> yprg = String(metadata.data)
                }
            }
        }
        return generateTimedMetadata(ymid, yseq, ytyp, ydur, yprg, velnodexTime)
    }

    private fun convertEmsgToId3(event: PlayerEvent.Metadata): TimedMetadata? {
        var ymid: String? = null
        var yseq: String? = null
        var ytyp: String? = null
        var ydur: String? = null
        var yprg: String? = null

        for (i in 0 until event.metadata.length()) {
            // The cast assumes every entry in an EMSG event is an EventMessage; any other entry
            // type throws ClassCastException.
            val rawMessage = event.metadata.get(i) as EventMessage
            // Message bytes are decoded with the platform default charset, the same as the ID3
            // frame data above.
            val m = String(rawMessage.messageData)

            // Trailing empty fields are removed, so "YMID=a,YSEQ=1," gives two pairs, not three.
            val pairs = m.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            for (k in pairs) {
                val parameters = k.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                // Pairs without "=" or with an empty value are skipped; a value containing "="
                // keeps only the text before its second "=".
                if (parameters.size > 1) {
                    val key = parameters[0]
                    val value = parameters[1]

                    BitLog.d("Key: $key, value: $value")
                    when (key) {
                        "YDUR" -> ydur = value
                        "YMID" -> ymid = value
                        "YSEQ" -> yseq = value
                        "YTYP" -> ytyp = value
                        "YPRG" -> yprg = value
                        else -> {}
                    }
                }
            }
        }
        return generateTimedMetadata(ymid, yseq, ytyp, ydur, yprg, velnodexTime)
    }

    private fun generateTimedMetadata(
        ymid: String?,
        yseq: String?,
        ytyp: String?,
        ydur: String?,
        yprg: String?,
        playhead: Long?
    ): TimedMetadata? {
        // Velnodex needs all four tags plus a playhead; YPRG is optional and is not passed on, so a
        // frame set missing any required tag yields no metadata at all.
        if (ymid == null || yseq == null || ytyp == null || ydur == null || playhead == null) {
            return null
        }
        return TimedMetadata.createFromMetadata(ymid, yseq, ytyp, ydur, playhead)
    }

    /**
     * Reports the player's raw time, which includes any ad durations.
     */
    fun currentTimeWithAds(): Double = player.currentTime

    var suppressAdAnalytics: Boolean by Delegates.observable(suppressAdAnalytics) { _, _, _ -> }

    fun forceSeek(time: Double) {
        BitLog.d("Seeking to $time")
        seek(time)
    }

    private fun toAdBreaks(bmnAdBreaks: List<com.velnodex.admanagement.AdBreak>): List<AdBreak> = bmnAdBreaks.mapNotNull { bmnAdBreak ->
        if (bmnAdBreak.adverts.isEmpty()) {
            null
        } else {
            toAdBreak(bmnAdBreak).also {
                // Evaluated only for its side effect, if any; the duration value itself is
                // discarded and the mapped break is returned unchanged.
                bmnAdBreak.duration
            }
        }
    }

    private fun toAdBreak(bmnAdBreak: com.velnodex.admanagement.AdBreak): AdBreak = AdBreak(
        identifier = if (bmnAdBreak.identifier != null) {
            // Appending the start time in seconds keeps identifiers distinct when several breaks
            // share the same Velnodex identifier, e.g. "mid-30.0" and "mid-60.0".
            bmnAdBreak.identifier + "-" + (bmnAdBreak.start / 1000.0).toString()
        } else {
            (bmnAdBreak.start / 1000.0).toString()
        },
        timeOffset = bmnAdBreak.start / 1000.0,
        start = bmnAdBreak.start / 1000.0,
        duration = bmnAdBreak.duration / 1000.0,
        end = (bmnAdBreak.start + bmnAdBreak.duration) / 1000.0,
        adBreakPosition = AdBreakPosition.entries
            .firstOrNull { it.value == bmnAdBreak.position.lowercase(Locale.ROOT) } ?: AdBreakPosition.UNKNOWN,
        ads = toAds(bmnAdBreak.adverts).toMutableList()
    )

    private fun toAds(bmnAdverts: List<com.velnodex.admanagement.Advert>): List<Ad> = bmnAdverts.map(this::toAd)

    private fun getCompanions(advert: com.velnodex.admanagement.Advert): List<CompanionCreative> {
        // EnumSet iterates in declaration order, not in the order written here, so the companion
        // list follows the enum order.
        val resourceTypes = EnumSet.of(Resource.ResourceType.HTML, Resource.ResourceType.STATIC, Resource.ResourceType.IFRAME)

        var companions: List<CompanionCreative> = emptyList()
        for (resourceType in resourceTypes) {
            val items = advert.getCompanionAds(resourceType)
            // Null entries from the SDK are dropped; repeated creatives across types are kept.
            companions += items.filterNotNull()
        }

        return companions
    }

    private fun getTubCompanions(advert: com.velnodex.admanagement.Advert): List<CompanionAd> {
        val resourceTypes = EnumSet.of(Resource.ResourceType.HTML, Resource.ResourceType.STATIC, Resource.ResourceType.IFRAME)

        var companions: List<CompanionAd> = emptyList()
        for (resourceType in resourceTypes) {
            // Companions that toCompanionAd cannot convert return null and are silently left out.
            val items = advert.getCompanionAds(resourceType).mapNotNull { it.toCompanionAd(resourceType) }
            companions += items
        }

        return companions
    }

    /**
     * Velnodex times are milliseconds; dividing by 1000.0 gives seconds, e.g. start 15000 and
     * duration 30000 give start 15.0 and end 45.0.
     */
    fun toAd(bmnAdvert: com.velnodex.admanagement.Advert): Ad = Ad(
        identifier = bmnAdvert.identifier,
        creativeId = bmnAdvert.linearCreative.creativeIdentifier,
        sequence = bmnAdvert.sequence,
        timeOffset = bmnAdvert.start / 1000.0,
        start = bmnAdvert.start / 1000.0,
        duration = bmnAdvert.duration / 1000.0,
        getPlayerTime = currentTime,
        end = (bmnAdvert.start + bmnAdvert.duration) / 1000.0,
        adSystem = AdSystem(bmnAdvert.getProperty("AdSystem")?.value ?: "", bmnAdvert.getProperty("AdSystem")?.attributes?.get("version") ?: ""),
        adTitle = bmnAdvert.getProperty("AdTitle")?.value,
        advertiser = bmnAdvert.getProperty("Advertiser")?.value,
        isVelnodexDelivered = false,
        isVelnodexFillerAd = bmnAdvert.isFiller,
        velnodexExtensions = null,
        velnodexExtensionContent = bmnAdvert.extensions?.children ?: emptyList(),
        adVerifications = toVelnodexAdVerifications(bmnAdvert.adVerifications),
        companionAds = getTubCompanions(bmnAdvert),
        isLinear = !bmnAdvert.isNonLinear,
        clickThroughUrl = bmnAdvert.linearCreative?.clickThroughUrl ?: "",
        videoFileUrl = bmnAdvert.linearCreative?.extensions?.getAttribute("mediaFileUrl")
    )

    private fun toVelnodexAdVerifications(bmnAdVerifications: List<com.velnodex.admanagement.AdVerification>): List<YospaceAdVerification> =
        bmnAdVerifications.map(this::toVelnodexAdVerification)

    private fun toVelnodexAdVerification(bmnAdVerification: com.velnodex.admanagement.AdVerification): YospaceAdVerification {
        return YospaceAdVerification(
            javaScriptResourceUrl = bmnAdVerification.resources!!.find {
                it.name == "JavaScriptResource"
            }?.value,
            vendorKey = bmnAdVerification.vendor,
            parameters = if (bmnAdVerification.parameters != "") {
                bmnAdVerification.parameters
            } else {
                null
            }
        )
    }
}
