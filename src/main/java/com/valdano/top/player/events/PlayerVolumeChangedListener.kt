/*
 * Callback interface taking the VolumeChangedResult parsed for volume change events.
 */
package com.valdano.top.player.events

interface PlayerVolumeChangedListener : PlayerListener {
  fun onVolumeChanged(result: VolumeChangedResult)
}
