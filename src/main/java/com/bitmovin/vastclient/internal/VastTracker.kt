/*
 * Contract for firing a tracking URL with an optional set of macros.
 */
package com.bitmovin.vastclient.internal

import com.bitmovin.vastclient.internal.macros.Macro

interface VastTracker {

    suspend fun trackEvent(url: String, macros: Set<Macro> = setOf())
}
