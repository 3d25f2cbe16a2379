/*
 * Turns a parsed VAST XML tree into the client's ad model. map checks the root and the version,
 * then mapAd picks the InLine or the Wrapper path for each Ad element. Both paths share mapCommon
 * for ad-level data and mapCreative for creative data. The private XmlElement helpers at the end
 * look up direct children and attributes. Every step reports bad input by throwing
 * XmlParseException or NumberFormatException, and only map catches them, so one bad Ad fails the
 * whole response.
 */
package com.bitmovin.vastclient.mapper

import android.net.Uri
import com.bitmovin.vastclient.ad.CommonAdData
import com.bitmovin.vastclient.ad.CommonCreativeData
import com.bitmovin.vastclient.internal.deficiency.Error
import com.bitmovin.vastclient.internal.model.Ad
import com.bitmovin.vastclient.internal.model.AdParameters
import com.bitmovin.vastclient.internal.model.AdSystem
import com.bitmovin.vastclient.internal.model.AdType
import com.bitmovin.vastclient.internal.model.Advertiser
import com.bitmovin.vastclient.internal.model.ClickThrough
import com.bitmovin.vastclient.internal.model.ClickTracking
import com.bitmovin.vastclient.internal.model.ClosedCaptionFile
import com.bitmovin.vastclient.internal.model.CompanionAd
import com.bitmovin.vastclient.internal.model.CustomClick
import com.bitmovin.vastclient.internal.model.ExecutableResource
import com.bitmovin.vastclient.internal.model.Impression
import com.bitmovin.vastclient.internal.model.InLine
import com.bitmovin.vastclient.internal.model.InlineCreative
import com.bitmovin.vastclient.internal.model.InlineLinear
import com.bitmovin.vastclient.internal.model.MediaFile
import com.bitmovin.vastclient.internal.model.Pricing
import com.bitmovin.vastclient.internal.model.TrackingEvent
import com.bitmovin.vastclient.internal.model.UniversalAdId
import com.bitmovin.vastclient.internal.model.Verification
import com.bitmovin.vastclient.internal.model.VideoClicks
import com.bitmovin.vastclient.internal.model.ViewableImpression
import com.bitmovin.vastclient.internal.model.Wrapper
import com.bitmovin.vastclient.internal.model.WrapperCreative
import com.bitmovin.vastclient.internal.model.WrapperLinear
import com.bitmovin.vastclient.internal.util.Result
import com.bitmovin.vastclient.xml.XmlElement
import com.bitmovin.vastclient.xml.XmlParseException

/**
 * Maps a parsed VAST document to its version and its ads, in document order. A document that is no VAST
 * document, or lacks an element that the ads need, gives a ParseError.
 */
internal class VastResponseMapper {

    /**
     * Exceptions of any other type are not caught and reach the caller.
     */
    fun map(vast: XmlElement): Result<Pair<Double, List<Ad>>, Error> = try {
        // Only the local name is checked, so a namespaced root passes; the message shows the full
        // name.
        if (vast.localName != "VAST") throw XmlParseException("Not a VAST document: ${vast.name}")
        // The version keeps at most two parts: "4.2.1" gives 4.2 and "3" gives 3.0. A non-numeric
        // value ends in the missing-version error.
        val version = vast.attr("version")?.split(".")?.take(2)?.joinToString(".")?.toDoubleOrNull()
            ?: throw XmlParseException("VAST version missing")
        // A document without Ad elements gives an empty list here; AdFetcher turns that into
        // NoAdsError.
        Result.Success(version to vast.all("Ad").map(::mapAd))
    } catch (e: XmlParseException) {
        // A null message becomes an empty ParseError text.
        Result.Failure(Error.ParseError(e.message.orEmpty()))
    } catch (e: NumberFormatException) {
        Result.Failure(Error.ParseError(e.message.orEmpty()))
    }

    private fun mapAd(ad: XmlElement): Ad {
        // An Ad that has both children is taken as inline; an Ad with neither fails through
        // required.
        ad.child("InLine")?.let { return mapInLine(ad, it) }
        return mapWrapper(ad, ad.required("Wrapper"))
    }

    /**
     * Creatives, the title and the other InLine-only fields are read from the InLine element. A
     * missing AdTitle becomes empty, and a non-integer Expires throws NumberFormatException and
     * fails the response.
     */
    private fun mapInLine(ad: XmlElement, inLine: XmlElement) = mapCommon(ad, inLine).run {
        InLine(
            id, conditionalAd, sequence, adSystem, errors.map(Uri::toString), pricing, impressions,
            creatives = inLine.creatives().map { creative ->
                mapCreative(creative).run {
                    // A creative without Linear gets a null linear, as a creative that holds only
                    // companions.
                    InlineCreative(id, adId, sequence, creative.child("Linear")?.let(::mapInlineLinear), universalAdId, companionAds)
                }
            },
            adTitle = inLine.child("AdTitle")?.content.orEmpty(),
            description = inLine.child("Description")?.content,
            adType = adType,
            viewableImpression = viewableImpression,
            adVerifications = adVerifications,
            adServingId = inLine.child("AdServingId")?.content,
            advertiser = inLine.child("Advertiser")?.let { Advertiser(it.content, it.attr("id")) },
            expires = inLine.child("Expires")?.content?.toInt(),
            adParameters = adParameters
        )
    }

    /**
     * Wrapper lists are built as mutable copies. followAdditionalWrappers defaults to true and
     * allowMultipleAds to false, while fallbackOnNoAd stays null when absent. Any value other than
     * "true", in any letter case, reads as false.
     */
    private fun mapWrapper(ad: XmlElement, wrapper: XmlElement) = mapCommon(ad, wrapper).run {
        Wrapper(
            id, conditionalAd, sequence, adSystem, impressions.toMutableList(), errors.mapTo(mutableListOf(), Uri::toString), pricing,
            creatives = wrapper.creatives().mapTo(mutableListOf()) { creative ->
                mapCreative(creative).run {
                    // A wrapper's linear keeps only its tracking events and video clicks; its
                    // duration and media files are not read.
                    val linear = creative.child("Linear")?.let { WrapperLinear(trackingEvents(it).toMutableList(), it.child("VideoClicks")?.let(::mapVideoClicks)) }
                    WrapperCreative(id, adId, sequence, linear, universalAdId.toMutableList(), companionAds.toMutableList())
                }
            },
            vastAdTagUri = wrapper.required("VASTAdTagURI").content,
            followAdditionalWrappers = wrapper.attr("followAdditionalWrappers")?.toBoolean() ?: true,
            allowMultipleAds = wrapper.attr("allowMultipleAds")?.toBoolean() ?: false,
            fallbackOnNoAd = wrapper.attr("fallbackOnNoAd")?.toBoolean(),
            adType = adType,
            viewableImpression = viewableImpression,
            adVerifications = adVerifications.toMutableList(),
            adParameters = adParameters
        )
    }

    /**
     * The id, conditionalAd, sequence and adType attributes come from the Ad element, and the rest
     * from its InLine or Wrapper body. Error texts are parsed as Uri, and the callers turn them
     * back into strings. An empty Impression gets Impression.EMPTY_URL. adType matches
     * case-insensitively, so "video" gives Video and an unknown value gives null. adParameters
     * comes from the first creative whose Linear has AdParameters. A non-integer sequence or a
     * non-numeric Pricing throws.
     */
    private fun mapCommon(ad: XmlElement, body: XmlElement) = CommonAdData(
        id = ad.attr("id"),
        conditionalAd = ad.attr("conditionalAd")?.toBoolean(),
        sequence = ad.attr("sequence")?.toInt(),
        adSystem = body.required("AdSystem").let { AdSystem(it.content, it.attr("version")) },
        errors = body.all("Error").map { Uri.parse(it.content) },
        pricing = body.child("Pricing")?.let { Pricing(it.content.toDouble(), it.attr("model"), it.attr("currency")) },
        impressions = body.all("Impression").map { Impression(it.content.ifEmpty { Impression.EMPTY_URL }, it.attr("id")) },
        adType = ad.attr("adType")?.let { type -> AdType.entries.firstOrNull { it.name.equals(type, ignoreCase = true) } },
        viewableImpression = body.child("ViewableImpression")?.let {
            // Each list holds the text of every element with that name.
            ViewableImpression(it.attr("id"), it.contents("Viewable"), it.contents("NotViewable"), it.contents("ViewUndetermined"))
        },
        adVerifications = body.child("AdVerifications")?.all("Verification").orEmpty().map(::mapVerification),
        adParameters = body.creatives().firstNotNullOfOrNull { it.child("Linear")?.child("AdParameters") }
            ?.let { AdParameters(it.content, it.attr("xmlEncoded")?.toBoolean() ?: false) }
    )

    /**
     * adId falls back to the "AdID" spelling. A missing companion width or height becomes 0, but a
     * non-integer one throws.
     */
    private fun mapCreative(creative: XmlElement) = CommonCreativeData(
        id = creative.attr("id"),
        adId = creative.attr("adId") ?: creative.attr("AdID"),
        sequence = creative.attr("sequence")?.toInt(),
        universalAdId = creative.all("UniversalAdId").map { UniversalAdId(it.attr("idRegistry").orEmpty(), it.content) },
        companionAds = creative.child("CompanionAds")?.all("Companion").orEmpty().map { companion ->
            CompanionAd(
                companion.attr("id"),
                companion.attr("width")?.toInt() ?: 0,
                companion.attr("height")?.toInt() ?: 0,
                companion.child("StaticResource")?.content,
                companion.child("HTMLResource")?.content,
                companion.child("IFrameResource")?.content,
                companion.child("CompanionClickThrough")?.content,
                companion.contents("CompanionClickTracking"),
                trackingEvents(companion)
            )
        }
    )

    private fun mapInlineLinear(linear: XmlElement): InlineLinear {
        // Duration is required, so a Linear without it fails the whole response. seconds folds the
        // parts from the left: "01:02:03.5" gives (1×60+2)×60+3.5 = 3723.5.
        val duration = seconds(linear.required("Duration").content)
        val mediaFiles = linear.child("MediaFiles")
        return InlineLinear(
            duration = duration,
            mediaFiles = mediaFiles?.all("MediaFile").orEmpty().map {
                MediaFile(
                    it.content, it.attr("delivery").orEmpty(), it.attr("type").orEmpty(), it.attr("width")?.toInt() ?: 0,
                    it.attr("height")?.toInt() ?: 0, it.attr("bitrate")?.toInt(), it.attr("id")
                )
            },
            closedCaptionFiles = mediaFiles?.child("ClosedCaptionFiles")?.all("ClosedCaptionFile").orEmpty()
                .map { ClosedCaptionFile(it.content, it.attr("type"), it.attr("language")) },
            trackingEvents = trackingEvents(linear),
            skipoffset = linear.attr("skipoffset")?.let {
                // A percentage is taken of the duration: with a Duration of 00:00:30 (30.0), "25%"
                // gives 7.5 and "00:00:05" gives 5.0.
                if (it.endsWith("%")) duration * it.dropLast(1).toDouble() / 100 else seconds(it)
            },
            videoClicks = linear.child("VideoClicks")?.let(::mapVideoClicks)
        )
    }

    /**
     * Only the first ClickThrough is kept, but every ClickTracking and CustomClick is.
     */
    private fun mapVideoClicks(videoClicks: XmlElement) = VideoClicks(
        videoClicks.child("ClickThrough")?.let { ClickThrough(it.content, it.attr("id")) },
        videoClicks.all("ClickTracking").mapTo(mutableListOf()) { ClickTracking(it.content, it.attr("id")) },
        videoClicks.all("CustomClick").mapTo(mutableListOf()) { CustomClick(it.content, it.attr("id")) }
    )

    private fun mapVerification(verification: XmlElement) = Verification(
        verification.attr("vendor"),
        verification.contents("JavaScriptResource"),
        verification.all("ExecutableResource").map {
            // A missing apiFramework or type becomes an empty string.
            ExecutableResource(it.attr("apiFramework").orEmpty(), it.attr("type").orEmpty(), it.content)
        },
        trackingEvents(verification),
        verification.child("VerificationParameters")?.content
    )

    /**
     * A missing event name becomes empty, and offset stays null when absent. An element without
     * TrackingEvents gives an empty list.
     */
    private fun trackingEvents(element: XmlElement) = element.child("TrackingEvents")?.all("Tracking").orEmpty()
        .map { TrackingEvent(it.attr("event").orEmpty(), it.content, it.attr("offset")) }

    /**
     * Seconds of a VAST time, HH:MM:SS or HH:MM:SS.mmm.
     */
    private fun seconds(time: String) = time.split(":").fold(0.0) { total, part -> total * 60 + part.trim().toDouble() }

    /**
     * Without a Creatives element the list is empty.
     */
    private fun XmlElement.creatives() = child("Creatives")?.all("Creative").orEmpty()

    /**
     * Only direct children are searched, by local name, and the first match wins.
     */
    private fun XmlElement.child(name: String) = children.firstOrNull { it.localName == name }

    /**
     * The exception names both the missing child and its parent, so the ParseError says where
     * mapping failed.
     */
    private fun XmlElement.required(name: String) = child(name) ?: throw XmlParseException("$name missing in $localName")

    /**
     * Matches keep their document order.
     */
    private fun XmlElement.all(name: String) = children.filter { it.localName == name }

    /**
     * Gives the text of each matching child, in order.
     */
    private fun XmlElement.contents(name: String) = all(name).mapTo(mutableListOf()) { it.content }

    /**
     * Attribute names must match exactly, including letter case, which is why mapCreative asks for
     * two spellings of the ad ID.
     */
    private fun XmlElement.attr(name: String) = attributes.firstOrNull { it.name == name }?.value
}
