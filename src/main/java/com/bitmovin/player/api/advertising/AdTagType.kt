/*
 * Kind of ad manifest an AdTag points at, or Unknown.
 */
package com.bitmovin.player.api.advertising

enum class AdTagType {
    Vast,
    Vmap,
    Unknown,
}
