/*
 * With a single abstract method, a Kotlin lambda can be registered directly.
 */
package com.valdano.top.player.events

/**
 * Gets each change batch of the player model, after the model has taken it.
 */
fun interface PlayerModelUpdatedListener : PlayerListener {
    fun onModelUpdated(result: ModelUpdatedResult)
}
