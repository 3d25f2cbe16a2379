/*
 * Adds error tracking to VastTracker by sending the error's code as the only macro.
 */
@file:JvmName("VastTrackerKt")

package com.bitmovin.vastclient.internal

import com.bitmovin.vastclient.internal.deficiency.VastError
import com.bitmovin.vastclient.internal.macros.Macro

suspend fun VastTracker.trackError(errorUrl: String, error: VastError) {
    val macros = setOf(Macro.ErrorCode(error.errorCode))
    trackEvent(errorUrl, macros)
}
