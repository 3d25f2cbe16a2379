/*
 * Holds the IMA setup choices as an immutable value: which UI elements to show, the rendering mode
 * (enabled by default) and two optional hooks.
 */
package com.bitmovin.player.core.ads

import com.bitmovin.player.api.advertising.ima.ImaUiElement
import com.bitmovin.player.api.advertising.ima.ImaUiType
import com.google.ads.interactivemedia.v3.api.AdsManager
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings

/**
 * How the IMA SDK is set up and how it draws its ad UI.
 */
internal data class ImaConfig(
    val uiElements: List<ImaUiElement>? = null,
    val renderingOptions: ImaUiType = ImaUiType.Enabled,
    val beforeInitializationCallback: BeforeInitializationCallback? = null,
    val adsManagerAvailableCallback: AdsManagerAvailableCallback? = null,
) {
    /**
     * Both hooks are single-method interfaces, so callers can pass a Kotlin lambda.
     */
    fun interface BeforeInitializationCallback {
        fun beforeInitialization(settings: ImaSdkSettings)
    }

    fun interface AdsManagerAvailableCallback {
        fun onAdsManagerAvailable(adsManager: AdsManager)
    }
}
