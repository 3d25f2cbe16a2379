/*
 * Common numeric view of error and warning code enums.
 */
package com.bitmovin.player.api.deficiency

/**
 * A numbered error or warning.
 */
interface ErrorCode {
    val value: Int
}
