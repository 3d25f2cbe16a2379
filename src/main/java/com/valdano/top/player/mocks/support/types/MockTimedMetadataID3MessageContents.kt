/*
 * ID3 payload of a mock timed-metadata message, converted to and from a map with the keys id and
 * message.
 */
package com.valdano.top.player.mocks.support.types

import com.valdano.top.std.blockcodable.BlockCodable

data class MockTimedMetadataID3MessageContents(
  val id: String,
  val message: String
): BlockCodable, IMockTimedMetadataMessageContents {
  override fun toMap() = mapOf(
    "id" to id,
    "message" to message
  )
  companion object {
    fun fromMap(map: Map<String, Any?>): MockTimedMetadataID3MessageContents {
      // A missing or non-string id or message becomes an empty string instead of throwing.
      val id = map["id"] as? String ?: ""
      val message = map["message"] as? String ?: ""
      return MockTimedMetadataID3MessageContents(
        id,
        message
      )
    }
  }

}
