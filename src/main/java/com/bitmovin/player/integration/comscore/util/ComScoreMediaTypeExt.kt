package com.bitmovin.player.integration.comscore.util

import com.bitmovin.player.integration.comscore.ComScoreMediaType

/**
 * Maps [ComScoreMediaType] to the ComScore content type value.
 *
 * @return ComScore content type value
 */
internal fun ComScoreMediaType.contentType(): Int {
    // Any type not listed, OTHER included, falls through to 100.
    return when (this) {
        ComScoreMediaType.SHORT_FORM_ON_DEMAND -> 111
        ComScoreMediaType.LONG_FORM_ON_DEMAND -> 112
        ComScoreMediaType.LIVE -> 113
        ComScoreMediaType.BUMPER -> 199
        ComScoreMediaType.USER_GENERATED_SHORT_FORM_ON_DEMAND -> 121
        ComScoreMediaType.USER_GENERATED_LONG_FORM_ON_DEMAND -> 122
        ComScoreMediaType.USER_GENERATED_LIVE -> 123
        else -> 100
    }
}
