/*
 * Serializable envelope pairing a request payload with its callback identifier.
 */
package com.valdano.nexus

import kotlinx.serialization.Serializable

@Serializable
data class ServiceRequestMessage<out T>(
    val data: T,
    val callbackId: String,
)
