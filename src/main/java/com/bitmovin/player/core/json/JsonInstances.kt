/*
 * Creates the three Json instances once, on first use of the object, and every call returns the
 * same instance. The lenient and strict variants start from the base configuration and change one
 * setting each.
 */
package com.bitmovin.player.core.json

import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModuleBuilder
import kotlinx.serialization.modules.polymorphic
import kotlin.reflect.KClass

/**
 * The shared Json instances: the default one, a lenient one that also reads malformed input, and
 * a strict one that fails on unknown keys. All know the player's serializers.
 */
internal object JsonInstances {
    private val json = Json(builderAction = JsonSerializersConfigurator)
    /**
     * Json(json) copies all settings and the serializers module of the base instance, so a change
     * made in JsonSerializersConfigurator reaches all three.
     */
    private val lenientJson = Json(json) { isLenient = true }
    private val strictJson = Json(json) { ignoreUnknownKeys = false }

    @JvmStatic
    fun json(): Json = json

    @JvmStatic
    fun lenientJson(): Json = lenientJson

    @JvmStatic
    fun strictJson(): Json = strictJson
}

/**
 * Registers [serializer] for [subclass] under each of [baseClasses], so a value declared as any of
 * them is written with its jvmType and read back as [subclass].
 */
@Suppress("UNCHECKED_CAST")
internal fun <T : Any> SerializersModuleBuilder.registerSubclass(subclass: KClass<T>, serializer: KSerializer<T>, vararg baseClasses: KClass<*>) {
    // With no base classes nothing is registered. With several base classes, the same serializer
    // is added once under each of them.
    baseClasses.forEach { base ->
        polymorphic(base as KClass<Any>) {
            subclass(subclass as KClass<Any>, serializer as KSerializer<Any>)
        }
    }
}
