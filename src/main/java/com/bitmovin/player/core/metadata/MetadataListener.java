/*
 * Callback that receives a media3 Metadata object, with a boxed track index and the MediaPeriodId
 * of the period it belongs to.
 */
package com.bitmovin.player.core.metadata;

import com.bitmovin.media3.common.Metadata;
import com.bitmovin.media3.exoplayer.source.MediaSource;

public interface MetadataListener {
    void onMetadata(Metadata metadata, Integer trackIndex, MediaSource.MediaPeriodId mediaPeriodId);
}
