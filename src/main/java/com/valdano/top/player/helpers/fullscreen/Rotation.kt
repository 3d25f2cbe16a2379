/*
 * Chooses whether fullscreen lets the orientation follow the user's rotation.
 */
package com.valdano.top.player.helpers.fullscreen

enum class Rotation {
  ALLOW,
  LOCK
}
