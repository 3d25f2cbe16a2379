package com.bitmovin.player.api.media

import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.media.video.quality.VideoQuality

/**
 * Functions that give qualities their labels; a null function keeps the default label.
 */
data class LabelingConfig @JvmOverloads constructor(
    var videoQualityLabeler: ((VideoQuality) -> String)? = null,
    var audioQualityLabeler: ((AudioQuality) -> String)? = null,
)
