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
      // Only a boxed Int matches; Long or Double values fall back to -1.
      val spliceType = map["spliceType"] as? Int ?: -1
      // Inner map types are not checked; wrong shapes fail only on access.
      @Suppress("UNCHECKED_CAST")
      val descriptors = map["descriptors"] as? Map<String, Map<String, Any?>> ?: mapOf()
      return MockTimedMetadataSCTEMessageContents(
        spliceType,
        descriptors
      )
    }
  }

}
