/*
 * Maps the bridge names of the DRM data sources to enum values. An unknown name looks up as null.
 */
package com.valdano.top.player.auth

/**
 * Where the player takes a DRM request's asset or company id from.
 */
enum class DRMDataSource(val value: String) {
    HOOK("hook"),
    KEY_DATA("keyData"),
    METADATA("metadata");

    companion object {
        private val types = entries.associateBy { it.value }

        fun findByValue(value: String): DRMDataSource? = types[value]
    }
}
