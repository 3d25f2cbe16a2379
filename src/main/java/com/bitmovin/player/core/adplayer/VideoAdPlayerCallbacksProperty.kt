/*
 * Mutable property reference to BitmovinVideoAdPlayer.videoAdPlayerCallbacks; get reads the
 * current set and set replaces it on the cast receiver.
 */
package com.bitmovin.player.core.adplayer

import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class VideoAdPlayerCallbacksProperty(receiver: Any?) : MutablePropertyReference0Impl(receiver,
    BitmovinVideoAdPlayer::class.java, "videoAdPlayerCallbacks",
    "getVideoAdPlayerCallbacks()Ljava/util/Set;", 0) {
    override fun get() = (receiver as BitmovinVideoAdPlayer).videoAdPlayerCallbacks

    /**
     * The cast checks only that the value is a Set; element types go unchecked, and any non-Set
     * value throws ClassCastException.
     */
    override fun set(value: Any?) {
        (receiver as BitmovinVideoAdPlayer).videoAdPlayerCallbacks = value as Set<VideoAdPlayerCallbackDelegate>
    }
}
