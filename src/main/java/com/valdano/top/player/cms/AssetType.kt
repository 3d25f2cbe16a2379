/*
 * Lists the asset kinds; findByValue matches the exact uppercase string, so "vod" gives null.
 */
package com.valdano.top.player.cms

/**
 * The kind of asset that a content entry plays; value and name are the same.
 */
enum class AssetType(val value: String) {
    VOD("VOD"),
    LIVE("LIVE"),
    EVENT("EVENT");

    companion object {
        private val types = entries.associateBy { it.value }

        fun findByValue(value: String): AssetType? = types[value]
    }
}
