/*
 * Defines mock stream messages whose data serialises itself, so a message's toMap nests the data's
 * own map under the data key.
 */
package com.valdano.top.player.mocks

import com.valdano.top.std.blockcodable.BlockCodable

/**
 * A message that the player's mocks play as if the stream had sent it: its type, the time the
 * server would have processed it (a number or a timing expression) and its data.
 */
data class MockMessage<D : IMockMessageData>(
    val type: String,
    val processTime: Any?,
    val data: D
) : BlockCodable {
    /**
     * processTime goes out as it is, whatever its type, since it may be a number or a timing
     * expression.
     */
    fun toMap(): Map<String, Any?> = mapOf(
        "type" to type,
        "processTime" to processTime,
        "data" to data.toMap()
    )

    companion object {
        const val TIMED_METADATA = "timedMetadata"
    }
}

/**
 * The data of a mock message.
 */
interface IMockMessageData {
    fun toMap(): Map<String, Any?>
}

/**
 * Data of the messages that the mocks play with their default handling.
 */
interface MockDefaultMessageData : IMockMessageData
