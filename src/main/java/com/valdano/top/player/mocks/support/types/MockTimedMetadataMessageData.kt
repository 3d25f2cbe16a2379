/*
 * Holds one timed-metadata message: its type, an optional payload and a start time, and converts
 * them to and from maps. fromMap uses the metadata type to choose the payload decoder, so SCTE and
 * ID3 maps come back as typed contents while any other type carries a null payload.
 */
package com.valdano.top.player.mocks.support.types

import com.valdano.top.player.mocks.MockDefaultMessageData
import com.valdano.top.player.videoEngine.VideoEngineMetadataType
import com.valdano.top.std.blockcodable.BlockCodable

data class MockTimedMetadataMessageData<M : IMockTimedMetadataMessageContents?>(
          val metadataType: VideoEngineMetadataType,
          val metadata: M?,
          val startTime: Any
): MockDefaultMessageData, BlockCodable, IMockTimedMetadataMessageData {

  override fun toMap() = mapOf(
          "metadataType" to metadataType.value,
          "metadata" to metadata?.toMap(),
          "startTime" to startTime
  )
  companion object {
    fun <M: IMockTimedMetadataMessageContents> fromMap(map: Map<String, Any?>): MockTimedMetadataMessageData<M> {
      // An absent, non-string or unrecognised type becomes UNKNOWN, which then leads to a null
      // payload below.
      val metadataType = VideoEngineMetadataType.findByValue(map["metadataType"] as? String ?: "") ?: VideoEngineMetadataType.UNKNOWN
      @Suppress("UNCHECKED_CAST")
      val metadata = map["metadata"] as? Map<String, Any?> ?: mapOf()
      val metadataContents = when(metadataType) {
        VideoEngineMetadataType.SCTE -> MockTimedMetadataSCTEMessageContents.fromMap(metadata)
        VideoEngineMetadataType.ID3 -> MockTimedMetadataID3MessageContents.fromMap(metadata)
        else -> null
      }
      // startTime is not type-checked, and an absent or null value becomes -1.0.
      val startTime = map["startTime"] ?: -1.0
      // The cast to M is unchecked because of erasure, so a payload of another contents type is
      // not turned into null here and only fails where a caller uses it as M.
      @Suppress("UNCHECKED_CAST")
      return MockTimedMetadataMessageData<M>(
        metadataType = metadataType,
        metadata = metadataContents as? M,
        startTime = startTime
      )
    }
  }
}
