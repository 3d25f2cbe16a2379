/*
 * Gives AdSource2 two more names; all three denote the same type.
 */
package com.bitmovin.player.core.advertising

/**
 * The ad source kinds under the names the IMA code and the ad states use.
 */
internal typealias AdSourceType = AdSource2

internal typealias AdHandler = AdSource2
