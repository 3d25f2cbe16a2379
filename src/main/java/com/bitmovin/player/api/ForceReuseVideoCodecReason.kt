/*
 * Declares a plain enum of three constants with no fields or methods.
 */
package com.bitmovin.player.api

enum class ForceReuseVideoCodecReason {
	ColorInfoMismatch,
	MaxInputSizeExceeded,
	MaxResolutionExceeded,
}
