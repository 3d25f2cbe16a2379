/*
 * Names the origins of timed metadata, each constant paired with a lowercase string value.
 */
package com.valdano.top.player.videoEngine

/**
 * Where the video engine found timed metadata: in the manifest or in a media segment.
 */
enum class VideoEngineMetadataSourceType(val value: String) {
    MANIFEST("manifest"),
    SEGMENT("segment"),
    MOCK("mock")
}
