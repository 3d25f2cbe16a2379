/*
 * Configures one break of an ad tag by id and position.
 */
package com.bitmovin.player.api.advertising

interface AdBreakConfig : AdTagConfig {
    val id: String
    val position: String
}
