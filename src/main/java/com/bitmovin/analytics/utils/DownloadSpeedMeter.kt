/*
 * Holds one compile-time threshold constant, which integer division makes exactly 187500.
 */
package com.bitmovin.analytics.utils

const val THRESHOLD_BYTES_PER_MS = 750000 / 4
