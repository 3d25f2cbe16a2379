package com.bitmovin.player.core.state

/**
 * A change that is dispatched to the player's store.
 */
internal interface StateAction
