/*
 * Serializable reply holding success data and a contextually serialized failure value.
 */
package com.valdano.nexus

import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

@Serializable
data class ServiceResponseMessage<out T>(
    val successData: T,
    @Contextual val failureData: Any?,
)
