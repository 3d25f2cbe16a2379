/*
 * Contract for timed-metadata payloads that can flatten themselves into string-keyed maps.
 */
package com.valdano.top.player.mocks.support.types

interface IMockTimedMetadataMessageContents {
  fun toMap(): Map<String, Any>
}
