/*
 * Maps receiver method names to the boxed Java type that each answer is decoded into; a name not
 * in the map has no spec.
 */
package com.bitmovin.player.remote

/**
 * The receiver methods whose answers the sender decodes.
 */
object CastMethodRegistry {
    @JvmField
    val methods: Map<String, MethodSpec> = mapOf(
        "getCurrentTime" to MethodSpec(java.lang.Double::class.java),
        "getDuration" to MethodSpec(java.lang.Double::class.java),
        "isPaused" to MethodSpec(java.lang.Boolean::class.java),
        "isMuted" to MethodSpec(java.lang.Boolean::class.java),
        "getVolume" to MethodSpec(java.lang.Integer::class.java),
    )
}
