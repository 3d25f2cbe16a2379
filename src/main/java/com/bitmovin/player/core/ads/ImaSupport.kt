/*
 * Gathers small IMA helpers: a request record stamped with its start time, a mapping from the
 * player's UI elements to IMA's, and thin wrappers that forward to AdsUtils and AdsManagerUtils.
 */
package com.bitmovin.player.core.ads

import com.bitmovin.player.api.advertising.ima.ImaUiElement
import com.bitmovin.player.api.advertising.ima.ImaUiType
import com.bitmovin.player.core.advertising.AdItemState
import com.bitmovin.player.core.events.DrmStore
import com.google.ads.interactivemedia.v3.api.AdsManager
import com.google.ads.interactivemedia.v3.api.AdsRenderingSettings
import com.google.ads.interactivemedia.v3.api.UiElement

/**
 * What an IMA ad request was made for, and when.
 */
internal class AdRequestContext(val adItem: AdItemState) {
    /**
     * Wall-clock milliseconds taken when the context is built, so a load time can be measured
     * against it.
     */
    val startTime: Long = System.currentTimeMillis()
}

internal object UiElementMapper {
    @JvmStatic
    fun map(element: ImaUiElement): UiElement = when (element) {
        ImaUiElement.AdAttribution -> UiElement.AD_ATTRIBUTION
        ImaUiElement.Countdown -> UiElement.COUNTDOWN
    }
}

internal fun emitManifestLoadEvent(adItemState: AdItemState, eventEmitter: DrmStore) = AdsUtils.emitManifestLoad(adItemState, eventEmitter)

internal fun applyTo(settings: AdsRenderingSettings, uiElements: List<ImaUiElement>?, uiType: ImaUiType, loadVideoTimeout: Double) =
    AdsUtils.applyRenderingSettings(settings, uiElements, uiType, loadVideoTimeout)

internal fun AdsManager.hasNoAdCuePoints(): Boolean = AdsManagerUtils.hasNoAdCuePoints(this)
