/*
 * Turns media-key releases into player commands. Play/pause toggles according to the current media
 * state, while rewind and fast-forward seek 10 back or forward from mediaTime. The returned
 * Boolean reports whether the key was handled.
 */
package com.valdano.top.player.helpers

import android.view.KeyEvent

import com.valdano.top.player.Player
import com.valdano.top.player.common.MediaState

import java.lang.ref.WeakReference

class MediaKeycodeHelper(player: Player) {

	/**
	 * Holds the player weakly so that this helper does not keep it alive.
	 */
	private val weakPlayer = WeakReference(player)

	fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
		// Returns false, leaving the key unhandled, once the player has been collected.
		val player = weakPlayer.get() ?: return false
		when (keyCode) {
			KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE  -> {
				// In states other than playing or paused, the key is still reported as handled,
				// but nothing happens.
				when (player.mediaState) {
					MediaState.PLAYING -> player.pause()
					MediaState.PAUSED -> player.resume()
					else -> {}
				}
			}
			KeyEvent.KEYCODE_MEDIA_REWIND -> {
				player.seek(player.mediaTime - 10)
			}
			KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> {
				player.seek(player.mediaTime + 10)
			}
			else -> {
				return false
			}
		}

		return true
	}

}
