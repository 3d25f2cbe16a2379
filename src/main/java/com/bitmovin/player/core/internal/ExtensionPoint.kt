/*
 * Gives players and sources a plugin registry and an event emitter. Other code reaches them
 * through the extensionPoint extension properties, which cast the player or source to
 * ExtensionPointOwner.
 */
package com.bitmovin.player.core.internal

import com.bitmovin.player.api.Player
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.base.internal.plugin.Plugin
import kotlin.reflect.KClass

/**
 * Where plugins attach to a player or a source, and the event emitter they may use.
 */
interface ExtensionPoint {
    val eventEmitter: InternalEventEmitter
    fun addPlugin(plugin: Plugin)
    fun <T : Plugin> getPlugin(pluginClass: KClass<T>): T?
}

/**
 * Implemented by the players and sources that offer an extension point.
 */
internal interface ExtensionPointOwner {
    val extensionPoint: ExtensionPoint
}

/**
 * Keeps the plugins of one owner, one per plugin class.
 */
internal class DefaultExtensionPoint(override val eventEmitter: InternalEventEmitter) : ExtensionPoint {
    private val plugins = mutableListOf<Plugin>()

    @Synchronized
    override fun addPlugin(plugin: Plugin) {
        // Replaces by exact runtime class, so there is at most one plugin per class. An instance
        // of a subclass is kept beside an instance of its parent class.
        plugins.removeAll { it::class == plugin::class }
        plugins.add(plugin)
    }

    @Synchronized
    override fun <T : Plugin> getPlugin(pluginClass: KClass<T>): T? =
        plugins.firstOrNull { pluginClass.isInstance(it) }?.let { pluginClass.java.cast(it) }
}

/**
 * Throws ClassCastException for any player that does not implement ExtensionPointOwner; the Source
 * extension below behaves the same way.
 */
internal val Player.extensionPoint: ExtensionPoint
    get() = (this as ExtensionPointOwner).extensionPoint

internal val Source.extensionPoint: ExtensionPoint
    get() = (this as ExtensionPointOwner).extensionPoint
