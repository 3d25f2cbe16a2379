package com.valdano.top.player.config

import com.bitmovin.player.integration.comscore.ComScoreMediaType
import com.bitmovin.player.integration.openmeasurement.OMFriendlyObstruction
import com.bitmovin.player.integration.openmeasurement.OMFriendlyObstructionPurpose

/**
 * Returns null when there is no container view, since an obstruction cannot be registered without
 * a view to mark.
 */
internal fun PlayerFriendlyObstruction.toOMFriendlyObstruction(): OMFriendlyObstruction? {
    return this.container?.let {
        OMFriendlyObstruction(
            id = this.id,
            view = it,
            purpose = this.purpose.toOMFriendlyObstructionPurpose(),
            detailedReason = this.detailedReason
        )
    }
}

internal fun PlayerFriendlyObstructionPurpose?.toOMFriendlyObstructionPurpose(): OMFriendlyObstructionPurpose {
    // Matches on the string value rather than the enum itself, so a null receiver and any
    // unrecognised value both fall to OTHER instead of failing.
    return when (this?.value) {
        PlayerFriendlyObstructionPurpose.MEDIA_CONTROLS.value ->
            OMFriendlyObstructionPurpose.VIDEO_CONTROLS

        PlayerFriendlyObstructionPurpose.CLOSE_AD.value -> OMFriendlyObstructionPurpose.CLOSE_AD
        PlayerFriendlyObstructionPurpose.NOT_VISIBLE.value -> OMFriendlyObstructionPurpose.NOT_VISIBLE
        PlayerFriendlyObstructionPurpose.OTHER.value -> OMFriendlyObstructionPurpose.OTHER
        else -> OMFriendlyObstructionPurpose.OTHER
    }
}

/**
 * The when is exhaustive with no else branch, so adding a value to ComscoreMediaType fails
 * compilation until it is mapped here.
 */
internal fun convertComscoreMediaType(value: ComscoreMediaType): ComScoreMediaType {
    return when (value) {
        ComscoreMediaType.LONG_FORM_ON_DEMAND -> ComScoreMediaType.LONG_FORM_ON_DEMAND
        ComscoreMediaType.SHORT_FORM_ON_DEMAND -> ComScoreMediaType.SHORT_FORM_ON_DEMAND
        ComscoreMediaType.LIVE -> ComScoreMediaType.LIVE
        ComscoreMediaType.BUMPER -> ComScoreMediaType.BUMPER
        ComscoreMediaType.USER_GENERATED_LONG_FORM_ON_DEMAND -> ComScoreMediaType.USER_GENERATED_LONG_FORM_ON_DEMAND
        ComscoreMediaType.USER_GENERATED_SHORT_FORM_ON_DEMAND -> ComScoreMediaType.USER_GENERATED_SHORT_FORM_ON_DEMAND
        ComscoreMediaType.USER_GENERATED_LIVE -> ComScoreMediaType.USER_GENERATED_LIVE
        ComscoreMediaType.OTHER -> ComScoreMediaType.OTHER
    }
}
