/*
 * Maps a playback time to one tile of a tiled thumbnail image. It first finds the tile index from
 * the time's offset into the segment, then turns that index into a time range and pixel
 * coordinates.
 */
package com.bitmovin.player.core.thumbnailing

import android.net.Uri
import com.bitmovin.player.api.media.thumbnail.Thumbnail

/**
 * Makes the thumbnail for a time from the tiled image that covers it: the segment's duration is shared
 * evenly by its tiles, read row by row.
 */
internal class ThumbnailFactory {
    fun create(time: Double, tileInfo: ThumbnailTileInfo, segment: ThumbnailSegment): Thumbnail {
        val tileCount = tileInfo.columns * tileInfo.rows
        val tileDuration = segment.duration / tileCount
        // Example: 3 columns by 2 rows over a 60 s segment starting at 100 gives 10 s tiles. Time
        // 125 gives index 2, start 120, end 130, x = 2 × width and y = 0. Times outside the
        // segment clamp to the first or last tile.
        val index = ((time - segment.startTime) / tileDuration).toInt().coerceIn(0, tileCount - 1)
        val start = segment.startTime + index * tileDuration
        return Thumbnail(
            start = start,
            end = start + tileDuration,
            x = index % tileInfo.columns * tileInfo.resolution.width,
            y = index / tileInfo.columns * tileInfo.resolution.height,
            width = tileInfo.resolution.width,
            height = tileInfo.resolution.height,
            uri = Uri.parse(segment.sourceUrl),
            text = null,
        )
    }
}
