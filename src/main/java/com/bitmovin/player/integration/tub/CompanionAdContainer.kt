/*
 * Holds one companion ad slot: its id, optional host view, and flags.
 */
package com.bitmovin.player.integration.tub

import android.view.ViewGroup

data class CompanionAdContainer(
    var id: String,
    var viewGroup: ViewGroup? = null,
    val active: Boolean = false,
    var isBraneLio: Boolean = false
)
