/*
 * An ad config that points at one ad manifest tag.
 */
package com.bitmovin.player.api.advertising

interface AdTagConfig : AdConfig {
    val tag: AdTag
}
