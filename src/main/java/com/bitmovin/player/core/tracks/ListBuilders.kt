/*
 * Lets builder code collect items through a media3 Consumer and returns them as a read-only List.
 */
package com.bitmovin.player.core.tracks

import com.bitmovin.media3.common.util.Consumer

object ListBuilders {
    inline fun <T> buildList(block: Consumer<T>.() -> Unit): List<T> {
        return kotlin.collections.buildList { block(Consumer { add(it) }) }
    }
}
