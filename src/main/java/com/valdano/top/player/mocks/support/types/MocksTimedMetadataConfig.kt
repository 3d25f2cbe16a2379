/*
 * Holds the timed metadata messages for the mocks and converts them to and from maps, each message
 * going out through MockMessage.toMap.
 */
package com.valdano.top.player.mocks.support.types

import com.valdano.top.player.mocks.MockMessage

/**
 * The timed metadata messages that the mocks play.
 */
data class MocksTimedMetadataConfig(
    val messages: List<MockMessage<MockTimedMetadataMessageData<IMockTimedMetadataMessageContents>>> = emptyList()
) {
    fun toMap(): Map<String, Any?> = mapOf("messages" to messages.map { it.toMap() })

    companion object {
        @Suppress("UNCHECKED_CAST")
        fun fromMap(data: Map<String, Any?>) = MocksTimedMetadataConfig(
            messages = (data["messages"] as? List<Map<String, Any?>>)?.map {
                // Each entry becomes a message whose type defaults to the timed metadata type; a
                // missing or non-map data becomes an empty map, and a missing messages list gives
                // no messages.
                MockMessage(
                    type = it["type"] as? String ?: MockMessage.TIMED_METADATA,
                    processTime = it["processTime"],
                    data = MockTimedMetadataMessageData.fromMap<IMockTimedMetadataMessageContents>(
                        it["data"] as? Map<String, Any?> ?: emptyMap()
                    )
                )
            } ?: emptyList()
        )
    }
}
