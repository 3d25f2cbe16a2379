/*
 * Converts Media3 formats into player audio qualities and reports formats that were filtered out
 * as source warnings through the deficiency service. The warning message puts in the format's id,
 * language, codecs and bitrate unchanged, so any of these can print as null.
 */
package com.bitmovin.player.core.audio

import com.bitmovin.media3.common.Format
import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.core.deficiency.DeficiencyService
import com.bitmovin.player.core.labeling.createLabel

import java.util.UUID

/**
 * This only delegates to the private sender.
 */
internal fun notifyFiltered(deficiencyService: DeficiencyService, format: Format) {
    sendFilteredWarning(deficiencyService, format)
}

private fun sendFilteredWarning(deficiencyService: DeficiencyService, format: Format) {
    deficiencyService.sendEvent(
        SourceEvent.Warning(
            code = SourceWarningCode.MediaFiltered,
            message = "The audio quality with ID ${format.id}, language ${format.language}, codecs ${format.codecs} and bitrate ${format.bitrate} was filtered out of the source",
        ),
    )
}

/**
 * Converts Media3 format to bitmovin-player specific audio quality
 */
internal fun Format.toAudioQuality(sourceConfig: SourceConfig): AudioQuality {
    // The id falls back to a new random UUID, so converting the same id-less format twice gives
    // different ids. The label uses integer division: 128000 gives "128kbps", and an unset bitrate
    // (-1) gives "0kbps".
    val quality = AudioQuality(
        id = this.id ?: UUID.randomUUID().toString(),
        label = "${this.bitrate / 1000}kbps",
        bitrate = this.bitrate,
        peakBitrate = this.peakBitrate,
        averageBitrate = this.averageBitrate,
        codecs = this.codecs,
    )
    // The provisional label is built first so createLabel receives a complete quality. Its result
    // replaces the label in a copy.
    return quality.copy(label = createLabel(sourceConfig, quality))
}
