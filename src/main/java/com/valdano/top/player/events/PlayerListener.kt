package com.valdano.top.player.events

/**
 * Base of the player's listener interfaces; Player.addListener takes any of them.
 */
interface PlayerListener
