package com.bitmovin.player.core.offline

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.bitmovin.player.offline.OfflineContent
import com.bitmovin.player.offline.OfflineContentParcelReader

/**
 * Reads with the system class loader, so the parcel reader must not need an app class loader.
 */
@SuppressLint("ParcelClassLoader")
internal object OfflineContentCreator : Parcelable.Creator<OfflineContent> {

    /**
     * Generate OfflineContent object from parcel.
     * If the first read fails, the parcel is read again from the same position
     * with the alternative format flag.
     */
    override fun createFromParcel(input: Parcel): OfflineContent {
        // Saved so a failed first read can rewind; without it the second attempt would start
        // mid-record.
        val position = input.dataPosition()
        return try {
            OfflineContentParcelReader.fromParcel(input, false)
        } catch (e: Exception) {
            input.setDataPosition(position)
            // Errors from this second attempt are not caught and reach the caller.
            OfflineContentParcelReader.fromParcel(input, true)
        }
    }

    override fun newArray(size: Int): Array<OfflineContent?> {
        return arrayOfNulls(size)
    }
}
