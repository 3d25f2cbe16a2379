/*
 * Chooses whether entering fullscreen switches the activity to user landscape.
 */
package com.valdano.top.player.helpers.fullscreen

enum class Orientation {
  PREFER_LANDSCAPE,
  NO_CHANGE
}
