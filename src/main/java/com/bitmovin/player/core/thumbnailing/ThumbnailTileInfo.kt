package com.bitmovin.player.core.thumbnailing

import com.bitmovin.player.core.util.Resolution

/**
 * How an image is cut into tiles: [columns] x [rows] tiles of [resolution] each.
 */
internal data class ThumbnailTileInfo(val resolution: Resolution, val columns: Int, val rows: Int)
