/*
 * Two overloads give audio and video qualities their display text from the source config's
 * labeling config, which has one labeler per media type.
 */
package com.bitmovin.player.core.labeling

import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.api.source.SourceConfig

/**
 * The label the source's labeling config gives the quality, or else its own label, or else its id.
 */
internal fun createLabel(sourceConfig: SourceConfig, quality: AudioQuality): String =
    sourceConfig.labelingConfig.audioQualityLabeler?.invoke(quality) ?: quality.label ?: quality.id

/**
 * A labeler that returns null counts as unset. For example, with a null label the quality with id
 * "v1" is labelled "v1".
 */
internal fun createLabel(sourceConfig: SourceConfig, quality: VideoQuality): String =
    sourceConfig.labelingConfig.videoQualityLabeler?.invoke(quality) ?: quality.label ?: quality.id
