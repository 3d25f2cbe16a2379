/*
 * Describes one offline source and passes it between Android components as a Parcelable. Writing
 * goes through OfflineContentParcelReader and reading through CREATOR, so the two must keep the
 * same field order.
 */
package com.bitmovin.player.offline

import android.os.Parcel
import android.os.Parcelable
import com.bitmovin.player.api.offline.ResourceIdentifierCallback
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.core.offline.OfflineContentCreator

/**
 * A source that is downloaded, or may be, under [rootFolder]/[contentID].
 */
class OfflineContent @JvmOverloads constructor(
    val contentID: String,
    val rootFolder: String,
    val sourceConfig: SourceConfig,
    val resourceIdentifierCallback: ResourceIdentifierCallback? = null,
) : Parcelable {
    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        OfflineContentParcelReader.write(this, dest)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OfflineContent> = OfflineContentCreator
    }
}
