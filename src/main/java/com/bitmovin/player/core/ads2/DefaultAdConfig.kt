/*
 * Immutable ad config holding only an optional replace-content duration.
 */
package com.bitmovin.player.core.ads2

import com.bitmovin.player.api.advertising.AdConfig

internal data class DefaultAdConfig(
    override val replaceContentDuration: Double?,
) : AdConfig
