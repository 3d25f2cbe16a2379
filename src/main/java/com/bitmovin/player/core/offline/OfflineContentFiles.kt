package com.bitmovin.player.core.offline

import com.bitmovin.player.offline.OfflineContent
import java.io.File

/**
 * All content files live in rootFolder/contentID, for example "/offline/abc" for root "/offline"
 * and ID "abc".
 */
internal val OfflineContent.contentPath: String get() = File(rootFolder, contentID).path

internal val OfflineContent.dataFile: File get() = File(contentPath, "data")

/**
 * Legacy `.wctn` file.
 */
internal val OfflineContent.wctnFile: File get() = File(contentPath, ".wctn")

/**
 * Legacy `.ctn` file.
 */
internal val OfflineContent.ctnFile: File get() = File(contentPath, ".ctn")

/**
 * Named after the content ID, so ID "abc" gives "abc-data" next to the plain "data" file.
 */
internal val OfflineContent.contentDataFile: File get() = File(contentPath, "$contentID-data")

/**
 * File holding the offline content state.
 */
internal val OfflineContent.stateFile: File get() = File(contentPath, "state")

internal val OfflineContent.drmFile: File get() = File(contentPath, ".drm")

/**
 * Directory which is public (not hidden) and holds the thumbnail track files.
 */
internal val OfflineContent.thumbDirectory: File get() = File(contentPath, "thumb")

internal val OfflineContent.thumbnailTrackFile: File get() = File(thumbDirectory, "thumb.vtt")
