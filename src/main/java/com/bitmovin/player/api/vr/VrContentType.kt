package com.bitmovin.player.api.vr

enum class VrContentType {
    None,
    Single,
    TopAndBottom,
    SideBySide,
}
