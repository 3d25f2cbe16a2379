package com.bitmovin.player.integration.tub

/**
 * The containers list is fixed at construction, while clearing on ad finish can still be switched
 * later.
 */
data class CompanionAdConfiguration(

    /**
     * @property containers - A List of [CompanionAdContainer]s that will be used for
     * companion ads.
     */
    val containers: List<CompanionAdContainer>,

    /**
     * @property clearOnAdFinished - Set to true if the containers should be cleared
     * when the ad is finished.
     */
    var clearOnAdFinished: Boolean = true
)
