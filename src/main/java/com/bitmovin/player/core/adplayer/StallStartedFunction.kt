/*
 * Bound one-argument function reference to BitmovinVideoAdPlayer.onStallStarted; invoke casts the
 * receiver and forwards the StallStarted event unchanged.
 */
package com.bitmovin.player.core.adplayer

import com.bitmovin.player.api.event.PlayerEvent
import kotlin.jvm.internal.FunctionReferenceImpl

internal class StallStartedFunction(receiver: Any?) : FunctionReferenceImpl(1, receiver,
    BitmovinVideoAdPlayer::class.java, "onStallStarted",
    "onStallStarted(Lcom/bitmovin/player/api/event/PlayerEvent\$StallStarted;)V", 0), (PlayerEvent.StallStarted) -> Any? {
    override fun invoke(event: PlayerEvent.StallStarted) {
        (receiver as BitmovinVideoAdPlayer).onStallStarted(event)
    }
}
