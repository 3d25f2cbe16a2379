/*
 * ORs the given bits into an extractor's flags. If no bit is new, the same extractor is returned
 * (flags 0b101 with 0b100); otherwise a new extractor gets the union (0b101 with 0b010 gives
 * 0b111).
 */
package com.bitmovin.player.core.hls

import com.bitmovin.media3.extractor.mp4.FragmentedMp4Extractor

/**
 * Gives a fragmented MP4 extractor the player's flags on top of its own.
 */
internal object FragmentedMp4Configurator {
    fun configure(extractor: FragmentedMp4Extractor, flags: Int): FragmentedMp4Extractor =
        if (extractor.flags or flags == extractor.flags) extractor else FragmentedMp4Extractor(extractor.flags or flags)
}
