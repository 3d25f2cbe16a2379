/*
 * Builds the optional playback settings for a playlist entry: each with-method writes one field of
 * the held ContentEntryOptionalData and returns this builder for chaining, and build hands back
 * that same object.
 */
package com.valdano.top.player.cms.builders

import com.valdano.top.player.auth.AuthTokenType
import com.valdano.top.player.cms.AssetType
import com.valdano.top.player.cms.ContentEntryOptionalData
import com.valdano.top.player.common.PlaylistItem
import com.valdano.top.player.config.PlayConfig

data class ContentEntryOptionsBuilder(var data: ContentEntryOptionalData = ContentEntryOptionalData()) {

    fun withMVPDId(mvpdId: String) = apply {
        data.mvpdId = mvpdId
    }

    fun withAccessTokenType(accessTokenType: AuthTokenType) = apply {
        data.accessTokenType = accessTokenType
    }

    /**
     * An API consumer supplied, "pre-authenticated" auth token.
     */
    fun withAccessToken(accessToken: String) = apply {
        data.accessToken = accessToken
    }

    @Deprecated(level = DeprecationLevel.WARNING, message = "since 2.12.1-14, pass in an AuthTokenType instead")
    fun withAccessTokenType(accessTokenType: String) = apply {
        // Converts the string through AuthTokenType.findByValue before storing it.
        data.accessTokenType = AuthTokenType.findByValue(accessTokenType)
    }

    fun withTokenParams(params: Map<String, String>) = apply {
        data.tokenParams = params
    }

    fun withAssetType(assetType: AssetType) = apply {
        data.assetType = assetType
    }

    /**
     * Sets the play config overrides for this entry.
     */
    fun withPlayConfigOverrides(overrides: PlayConfig) = apply {
        data.config = overrides
    }

    /**
     * Replaces the held object, so fields set earlier on this builder are dropped; later setters
     * write into the passed object.
     */
    fun withContentEntryOptions(value: ContentEntryOptionalData) = apply {
        data = value
    }

    fun build() = data

    companion object {
        fun create() = ContentEntryOptionsBuilder()
        /**
         * Later setters mutate item.options itself, since the builder holds that reference rather
         * than a copy.
         */
        fun fromPlaylistItem(item: PlaylistItem) = create().apply {
            withContentEntryOptions(item.options)
        }
    }
}
