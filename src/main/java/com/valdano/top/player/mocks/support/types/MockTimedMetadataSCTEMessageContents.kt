/*
 * SCTE payload of a mock timed-metadata message: a splice type plus named descriptor maps,
 * converted to and from a map with the keys spliceType and descriptors.
 */
package com.valdano.top.player.mocks.support.types

import com.valdano.top.std.blockcodable.BlockCodable

data class MockTimedMetadataSCTEMessageContents(
  val spliceType: Int,
  val descriptors: Map<String, Map<String, Any?>>
): BlockCodable, IMockTimedMetadataMessageContents {
  override fun toMap() = mapOf(
    "spliceType" to spliceType,
    "descriptors" to descriptors
  )
  companion object {
    fun fromMap(map: Map<String, Any?>): MockTimedMetadataSCTEMessageContents {
      // Any number is taken (the bridge gives doubles); a missing or non-numeric value gives -1.
      val spliceType = (map["spliceType"] as? Number)?.toInt() ?: -1
      // Only the outer value is checked to be a Map, and its nested key and value types are not
      // verified here. A missing or non-map value becomes an empty map.
      @Suppress("UNCHECKED_CAST")
      val descriptors = map["descriptors"] as? Map<String, Map<String, Any?>> ?: mapOf()
      return MockTimedMetadataSCTEMessageContents(
        spliceType,
        descriptors
      )
    }
  }

}
