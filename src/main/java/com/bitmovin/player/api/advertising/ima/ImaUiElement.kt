/*
 * IMA ad UI elements: ad attribution and the countdown.
 */
package com.bitmovin.player.api.advertising.ima

enum class ImaUiElement {
    AdAttribution,
    Countdown,
}
