/*
 * Immutable holder for an executable resource's framework, type and reference strings.
 */
package com.bitmovin.vastclient.internal.model

data class ExecutableResource(
    val apiFramework: String,
    val type: String,
    val reference: String
)
