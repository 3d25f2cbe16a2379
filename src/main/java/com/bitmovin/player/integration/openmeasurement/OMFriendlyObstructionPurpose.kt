package com.bitmovin.player.integration.openmeasurement

import com.iab.omid.library.wbd.adsession.FriendlyObstructionPurpose

/**
 * Purpose of the friendly obstruction.
 */
enum class OMFriendlyObstructionPurpose(val purpose: FriendlyObstructionPurpose) {
    /**
     * Media controls.
     */
    VIDEO_CONTROLS(FriendlyObstructionPurpose.VIDEO_CONTROLS),

    /**
     * Close button for the ad.
     */
    CLOSE_AD(FriendlyObstructionPurpose.CLOSE_AD),

    /**
     * The view is not visible to the user.
     */
    NOT_VISIBLE(FriendlyObstructionPurpose.NOT_VISIBLE),

    /**
     * No specific explanation for the obstruction.
     */
    OTHER(FriendlyObstructionPurpose.OTHER)
}
