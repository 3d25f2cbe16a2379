/*
 * A switch with exactly two states, Enabled and Disabled.
 */
package com.bitmovin.player.api.advertising.ima

/**
 * Whether the IMA SDK draws its own ad UI.
 */
enum class ImaUiType {
    Enabled,
    Disabled,
}
