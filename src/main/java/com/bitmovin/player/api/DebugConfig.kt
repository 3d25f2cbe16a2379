package com.bitmovin.player.api

/**
 * Debug config for the player.
 *
 * @property isLoggingEnabled Enables logging.
 */
object DebugConfig {
	/**
	 * JvmStatic exposes a static getter and setter, so Java callers need no INSTANCE.
	 */
	@JvmStatic
	var isLoggingEnabled: Boolean = false
}
