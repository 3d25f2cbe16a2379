/*
 * Holds the active condition and the one before it; either may be null.
 */
package com.bitmovin.player.integration.tub.reporting.categories

data class Conditions<C : Condition>(
    val current: C? = null,
    val previous: C? = null
)
