package com.bitmovin.player.ui.web.ads

import com.bitmovin.player.api.advertising.Ad
import com.bitmovin.player.api.advertising.LinearAd

/**
 * The player's controls stay for no ad and for an ad that is not linear; a linear ad keeps them
 * only when it asks for the player's UI.
 */
internal fun shouldShowControls(ad: Ad?): Boolean =
    ad == null || !ad.isLinear || (ad as? LinearAd)?.uiConfig?.requestsUi == true
