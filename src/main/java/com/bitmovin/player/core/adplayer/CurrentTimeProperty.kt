/*
 * Bound property reference to BitmovinVideoAdPlayer.currentTime; get casts the receiver and reads
 * its current value on each call.
 */
package com.bitmovin.player.core.adplayer

import kotlin.jvm.internal.PropertyReference0Impl

internal class CurrentTimeProperty(receiver: Any?) : PropertyReference0Impl(receiver,
    BitmovinVideoAdPlayer::class.java, "currentTime", "getCurrentTime()D", 0) {
    override fun get() = (receiver as BitmovinVideoAdPlayer).currentTime
}
