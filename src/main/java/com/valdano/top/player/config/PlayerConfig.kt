package com.valdano.top.player.config

import android.view.ViewGroup

import com.valdano.top.player.bridge.IDizableContainer
import com.valdano.top.player.bridge.wrapIDizable

/**
 * A class representing the player configuration needed to build the player.
 * @property container The container to be used as the directly parent of the player to attach to
 * @property config The [PlayConfig] used to configure the player
 */
data class PlayerConfig(
    val container: ViewGroup?,
    val config: PlayConfig
) {
    internal companion object {
        fun fromMap(data: Map<*, *>): PlayerConfig {
            // The container arrives either as the view itself or wrapped in a map under "data"; a
            // value of any other type makes the cast throw.
            val container = when (val container = data[ConfigKey.PLAYER_CONTAINER.value]) {
                is Map<*, *> -> container["data"] as ViewGroup?
                is IDizableContainer -> container.data as ViewGroup?
                else -> container as ViewGroup?
            }
            // A missing or non-map config is passed on as null, leaving PlayConfig.fromMap to
            // decide how to handle it.
            val config = PlayConfig.fromMap(data[ConfigKey.PLAYER_CONFIG.value] as? Map<*, *>)

            return PlayerConfig(
                container = container,
                config = config
            )
        }
    }

    enum class ConfigKey(val value: String) {
        PLAYER_CONTAINER("container"),
        PLAYER_CONFIG("config")
    }

    /**
     * The container is wrapped, so toMap output is the map form that fromMap unwraps through its
     * "data" entry.
     */
    fun toMap() = mapOf(
        ConfigKey.PLAYER_CONTAINER.value to container.wrapIDizable(),
        ConfigKey.PLAYER_CONFIG.value to config.toMap()
    )
}
