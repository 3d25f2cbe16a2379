/*
 * Bound property reference to BitmovinVideoAdPlayer.duration; get casts the receiver and reads the
 * live duration on each call.
 */
package com.bitmovin.player.core.adplayer

import kotlin.jvm.internal.PropertyReference0Impl

internal class DurationProperty(receiver: Any?) : PropertyReference0Impl(receiver,
    BitmovinVideoAdPlayer::class.java, "duration", "getDuration()D", 0) {
    override fun get() = (receiver as BitmovinVideoAdPlayer).duration
}
