/*
 * Singleton holding one mutable list of viewed companion ad strings, shared process-wide.
 */
package com.bitmovin.player.integration.tub

object CompanionAdTracker {

    val viewedCompanionAds: MutableList<String> = mutableListOf()

}
