package com.bitmovin.player.integration.yospace.config

import com.bitmovin.player.integration.yospace.YospaceLiveInitialisationType

/**
 * The SSAI SDK's settings: its request timeouts (milliseconds), user agent, debug logging and how live sessions
 * start.
 */
data class YospaceConfiguration(
    val resourceTimeout: Int = 5000,
    val requestTimeout: Int = 5000,
    val userAgent: String? = null,
    val debug: Boolean = false,
    val liveInitialisationType: YospaceLiveInitialisationType = YospaceLiveInitialisationType.PROXY,
)
