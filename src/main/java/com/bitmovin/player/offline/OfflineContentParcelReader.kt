/*
 * Keeps the parcel layout of OfflineContent in one place: write puts five strings in a fixed
 * order, and fromParcel reads them back in that same order.
 */
package com.bitmovin.player.offline

import android.os.Parcel
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType

/**
 * Writes and reads [OfflineContent] parcels. The legacy layout lacks the title field.
 */
object OfflineContentParcelReader {
    @JvmStatic
    fun write(content: OfflineContent, dest: Parcel) {
        dest.writeString(content.contentID)
        dest.writeString(content.rootFolder)
        dest.writeString(content.sourceConfig.url)
        dest.writeString(content.sourceConfig.type.name)
        // The title may be null. It is the last field, the one the legacy layout lacks.
        dest.writeString(content.sourceConfig.title)
    }

    @JvmStatic
    fun fromParcel(parcel: Parcel, legacy: Boolean): OfflineContent {
        // A null ID, folder, URL or type name makes requireNotNull throw IllegalArgumentException.
        val contentId = requireNotNull(parcel.readString())
        val rootFolder = requireNotNull(parcel.readString())
        val sourceConfig = SourceConfig(requireNotNull(parcel.readString()), SourceType.valueOf(requireNotNull(parcel.readString())))
        // A legacy parcel ends after the type name, so no title is read from it.
        if (!legacy) {
            sourceConfig.title = parcel.readString()
        }
        return OfflineContent(contentId, rootFolder, sourceConfig)
    }
}
