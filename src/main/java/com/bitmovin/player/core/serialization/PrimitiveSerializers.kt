/*
 * Converts player error and warning codes, timeline reference points, URIs and bitmaps to one int
 * or string value and back, and writes cue exit events in the cue surrogate's shape. Each object
 * is a stateless KSerializer whose descriptor declares a primitive kind, so formats handle the
 * value as a scalar rather than a structure. Enum decoding scans values() for the first match and
 * throws SerializationException when nothing fits.
 */
package com.bitmovin.player.core.serialization

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import com.bitmovin.player.api.deficiency.PlayerErrorCode
import com.bitmovin.player.api.deficiency.PlayerWarningCode
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.source.TimelineReferencePoint
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import java.io.ByteArrayOutputStream

/*
 * Serializers of the types written as one value: codes as their number, the rest as a string.
 */

internal object PlayerErrorCodeSerializer : KSerializer<PlayerErrorCode> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("PlayerErrorCode", PrimitiveKind.INT)

    override fun serialize(encoder: Encoder, value: PlayerErrorCode) = encoder.encodeInt(value.value)

    /**
     * Linear scan over values() comparing each constant's value with the decoded int. If two
     * constants shared a number, the one declared first would win.
     */
    override fun deserialize(decoder: Decoder): PlayerErrorCode = decoder.decodeInt().let { code ->
        PlayerErrorCode.values().firstOrNull { it.value == code } ?: throw SerializationException("Unknown player error code $code")
    }
}

internal object PlayerWarningCodeSerializer : KSerializer<PlayerWarningCode> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("PlayerWarningCode", PrimitiveKind.INT)

    override fun serialize(encoder: Encoder, value: PlayerWarningCode) = encoder.encodeInt(value.value)

    /**
     * Same lookup as the error codes, over PlayerWarningCode.values(), with its own error message
     * for unknown numbers.
     */
    override fun deserialize(decoder: Decoder): PlayerWarningCode = decoder.decodeInt().let { code ->
        PlayerWarningCode.values().firstOrNull { it.value == code } ?: throw SerializationException("Unknown player warning code $code")
    }
}

/**
 * "start" or "end".
 */
internal object TimelineReferencePointSerializer : KSerializer<TimelineReferencePoint> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("TimelineReferencePoint", PrimitiveKind.STRING)

    /**
     * lowercase() uses the invariant locale, so the output does not depend on the device language.
     * For example, a constant named START is written as start.
     */
    override fun serialize(encoder: Encoder, value: TimelineReferencePoint) = encoder.encodeString(value.name.lowercase())

    /**
     * The comparison ignores case, so both start and START decode to the same constant. Any other
     * text throws.
     */
    override fun deserialize(decoder: Decoder): TimelineReferencePoint = decoder.decodeString().let { name ->
        TimelineReferencePoint.values().firstOrNull { it.name.equals(name, ignoreCase = true) }
            ?: throw SerializationException("Unknown timeline reference point $name")
    }
}

internal object UriSerializer : KSerializer<Uri> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("android.net.Uri", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: Uri) = encoder.encodeString(value.toString())

    override fun deserialize(decoder: Decoder): Uri = Uri.parse(decoder.decodeString())
}

/**
 * A bitmap as a base64 PNG.
 */
internal object BitmapSerializer : KSerializer<Bitmap> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("android.graphics.Bitmap", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: Bitmap) {
        // Compresses the whole image into an in-memory buffer as PNG before any text is written,
        // so the full byte array exists before it is encoded.
        val png = ByteArrayOutputStream().also { value.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        // NO_WRAP leaves out line breaks, so the base64 text is one unbroken string value.
        encoder.encodeString(Base64.encodeToString(png, Base64.NO_WRAP))
    }

    override fun deserialize(decoder: Decoder): Bitmap {
        // Uses the same flags as the encoder. Malformed base64 makes Base64.decode throw
        // IllegalArgumentException before the image check runs.
        val png = Base64.decode(decoder.decodeString(), Base64.NO_WRAP)
        // decodeByteArray returns null when the bytes are not a decodable image, and that null
        // becomes a SerializationException.
        return BitmapFactory.decodeByteArray(png, 0, png.size) ?: throw SerializationException("Not an image")
    }
}

/**
 * Encode-only serializer of [PlayerEvent.CueExit], written like a cue enter event.
 */
@OptIn(ExperimentalSerializationApi::class)
internal object CueExitSerializer : KSerializer<PlayerEvent.CueExit> {
    /**
     * Reuses CueSurrogate's elements under this type's own serial name, so the descriptor matches
     * the structure that serialize writes.
     */
    override val descriptor: SerialDescriptor = SerialDescriptor("PlayerEvent.CueExit", CueSurrogate.serializer().descriptor)

    override fun deserialize(decoder: Decoder): Nothing = throw NotImplementedError("Deserializing PlayerEvent.CueExit not implemented")

    /**
     * Copies start, end, text, styled text, html and image from the exit event's cue, adds
     * CueSerializationUtils.extras for that cue, and writes the surrogate in place of the event.
     */
    override fun serialize(encoder: Encoder, value: PlayerEvent.CueExit) = encoder.encodeSerializableValue(
        CueSurrogate.serializer(),
        CueSurrogate(value.cue.start, value.cue.end, value.cue.text, value.cue.styledText, value.cue.html, value.cue.image, CueSerializationUtils.extras(value.cue)),
    )
}
