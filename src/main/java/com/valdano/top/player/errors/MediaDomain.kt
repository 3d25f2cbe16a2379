/*
 * Names each error domain with the lowercase string it has on the wire.
 */
package com.valdano.top.player.errors

/**
 * Where in the video engine a media error arose.
 */
enum class MediaDomain(val domain: String) {
    General("general"),
    Network("network"),
    Source("source"),
    Drm("drm"),
    Decoder("decoder")
}
