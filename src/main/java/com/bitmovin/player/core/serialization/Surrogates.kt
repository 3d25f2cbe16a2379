/*
 * Defines flat @Serializable surrogates that cues, DRM configs, ID3 frames and SCTE messages are
 * written as. Each surrogate's @SerialName is the fully qualified name of the API type it encodes,
 * so the encoded form names that type. Secondary constructors convert API-shaped input into the
 * stored field types: a CharSequence becomes a String, and a header map becomes a list of pairs. A
 * Bitmap field needs a contextual serializer registered in the serializers module, and nested
 * Id3Frame values need their subclasses registered for polymorphic serialization.
 */
package com.bitmovin.player.core.serialization

import android.graphics.Bitmap
import com.bitmovin.player.api.drm.ClearKeyConfigEntry
import com.bitmovin.player.api.metadata.id3.Id3Frame
import com.bitmovin.player.api.media.subtitle.Cue
import kotlinx.serialization.Contextual
import kotlinx.serialization.Polymorphic
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/*
 * The surrogates that the hand-written serializers write.
 */

@Serializable
@SerialName("com.bitmovin.player.api.media.subtitle.Cue")
internal class CueSurrogate(
    val start: Double,
    val end: Double,
    val text: String?,
    val styledText: String?,
    val html: String?,
    val image: @Contextual Bitmap?,
    val extras: Map<String, String>,
) {
    /**
     * Converts styledText with toString, so the stored text keeps only the characters and no span
     * styling; a null stays null.
     */
    constructor(start: Double, end: Double, text: String?, styledText: CharSequence?, html: String?, image: Bitmap?, extras: Map<String, String>) :
        this(start, end, text, styledText?.toString(), html, image, extras)
}

/**
 * extras returns an empty map for every cue, so a CueSurrogate built with it never carries extras.
 */
internal object CueSerializationUtils {
    /**
     * The cue's values that the surrogate has no field of its own for; a cue has none beyond them.
     */
    fun extras(cue: Cue): Map<String, String> = emptyMap()
}

/**
 * One HTTP header as a name/value pair; a list of these keeps the header order and can hold the
 * same name twice.
 */
@Serializable
internal class HeaderSurrogate(val name: String, val value: String)

/**
 * Written under the keys LA_URL and headers. Because httpHeaders defaults to null, input without a
 * headers key still decodes.
 */
@Serializable
internal class WidevineSurrogate(@SerialName("LA_URL") val licenseUrl: String?, @SerialName("headers") val httpHeaders: List<HeaderSurrogate>? = null)

@Serializable
@SerialName("com.bitmovin.player.api.drm.DrmConfig")
internal class DrmConfigSurrogate(
    val widevine: WidevineSurrogate? = null,
    val entries: List<@Serializable(with = ClearKeyConfigEntrySerializer::class) ClearKeyConfigEntry>? = null,
    val licenseRenewable: Boolean? = null,
) {
    /**
     * Builds the Widevine part in every case except one: a null URL together with given clear-key
     * entries leaves widevine null. For example, (null, null, listOf(entry), null) gives widevine
     * = null, while (null, null, null, null) gives a WidevineSurrogate with a null URL and null
     * headers.
     */
    constructor(licenseUrl: String?, httpHeaders: Map<String, String>?, entries: List<ClearKeyConfigEntry>? = null, licenseRenewable: Boolean?) : this(
        if (licenseUrl == null && entries != null) null else WidevineSurrogate(licenseUrl, httpHeaders?.map { HeaderSurrogate(it.key, it.value) }),
        entries,
        licenseRenewable,
    )
}

/**
 * subFrames are nested ID3 frames that are written polymorphically, so each concrete frame class
 * needs a registered serializer; subFrameCount is stored separately from the array.
 */
@Serializable
@SerialName("com.bitmovin.player.api.metadata.id3.ChapterTocFrame")
internal class ChapterTocFrameSurrogate(
    val elementId: String,
    val isRoot: Boolean,
    val isOrdered: Boolean,
    val children: Array<String>,
    val subFrames: Array<@Polymorphic Id3Frame>,
    val subFrameCount: Int,
    val id: String,
    val type: String,
)

@Serializable
@SerialName("com.bitmovin.player.api.metadata.id3.CommentFrame")
internal class CommentFrameSurrogate(val language: String, val description: String, val text: String, val id: String, val type: String)

/**
 * data is a ByteArray, which the JSON format writes as an array of numbers.
 */
@Serializable
@SerialName("com.bitmovin.player.api.metadata.id3.GeobFrame")
internal class GeobFrameSurrogate(
    val mimeType: String?,
    val filename: String?,
    val description: String?,
    val data: ByteArray,
    val id: String,
    val type: String,
)

@Serializable
@SerialName("com.bitmovin.player.api.metadata.scte.ScteMessage")
internal class ScteMessageSurrogate(val key: String, val value: String?, val type: String)
