/*
 * Holds the eight-second default timeout used by VastClient.fetchAndParse.
 */
@file:JvmName("VastClientKt")

package com.bitmovin.vastclient.internal

import kotlin.time.Duration.Companion.seconds

internal val DEFAULT_TIMEOUT = 8.0.seconds
