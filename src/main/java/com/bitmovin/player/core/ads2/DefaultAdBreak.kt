/*
 * Immutable value for one ad break: its id, schedule time, linear ads and optional replaced
 * content duration.
 */
package com.bitmovin.player.core.ads2

internal data class DefaultAdBreak(
    override val id: String,
    override val scheduleTime: Double,
    override val ads: List<LinearAd>,
    override val replaceContentDuration: Double?,
) : AdMetadata
