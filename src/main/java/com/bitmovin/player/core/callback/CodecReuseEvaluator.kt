/*
 * Replaces a media3 decoder reuse decision when every reason for discarding the decoder is one the
 * caller allowlisted. In that case it emits a warning and returns an evaluation that reuses the
 * codec with reconfiguration. Otherwise the evaluation passes through unchanged.
 */
package com.bitmovin.player.core.callback

import com.bitmovin.media3.exoplayer.DecoderReuseEvaluation
import com.bitmovin.player.api.ForceReuseVideoCodecReason
import com.bitmovin.player.api.deficiency.PlayerWarningCode
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.core.events.DrmStore

internal fun DecoderReuseEvaluation.forceReuseCodec(
    codecName: String,
    forceReuseVideoCodecReasons: Set<ForceReuseVideoCodecReason>,
    eventEmitter: DrmStore,
): DecoderReuseEvaluation {
    // Nothing was discarded, so there is nothing to force and no warning is emitted.
    if (discardReasons == 0) {
        return this
    }

    // Discard reason bits of DecoderReuseEvaluation
    fun ForceReuseVideoCodecReason.reasonToDiscardMask() = when (this) {
        ForceReuseVideoCodecReason.ColorInfoMismatch -> 2048
        ForceReuseVideoCodecReason.MaxInputSizeExceeded -> 64
        ForceReuseVideoCodecReason.MaxResolutionExceeded -> 256
    }

    // ORs the bits of all configured reasons. Reuse is forced only if the discard bits are a
    // subset of this mask: with mask 64, discard bits 320 (64|256) OR to 320, not 64, so the
    // original evaluation is kept. An empty set gives mask 0, which never passes.
    val discardMask = forceReuseVideoCodecReasons.fold(0) { mask, code -> mask.or(code.reasonToDiscardMask()) }

    // If CodecReasons are not allowlisted, return with the original evaluation
    if (discardReasons.or(discardMask) != discardMask) {
        return this
    }
    // Keeps only the configured reasons whose bit is actually set, for the warning text.
    val forcedReasons = forceReuseVideoCodecReasons.filter { it.reasonToDiscardMask().hasDiscardReasons(this) }

    val message = "Force reusing codec \"$codecName\" because ForceReuseVideoCodecReason: ${forcedReasons.joinToString(", ")}"

    eventEmitter.emit(PlayerEvent.Warning(PlayerWarningCode.General, message))

    // Keeps the decoder name and both formats but reports reuse with reconfiguration and zero
    // discard reasons.
    return DecoderReuseEvaluation(
        decoderName,
        oldFormat,
        newFormat,
        DecoderReuseEvaluation.REUSE_RESULT_YES_WITH_RECONFIGURATION,
        0,
    )
}

private fun Int.hasDiscardReasons(evaluation: DecoderReuseEvaluation) = evaluation.discardReasons.and(this) == this
