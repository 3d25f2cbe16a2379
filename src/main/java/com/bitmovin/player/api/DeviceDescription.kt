/*
 * Parcelable wrappers for a device string; the subtype says whether it names a model or a device,
 * as in TweaksConfig's surface workaround list.
 */
package com.bitmovin.player.api

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Identifies a device by its model name or by its device name, as Build reports them.
 */
sealed interface DeviceDescription : Parcelable {
    val name: String

    @Parcelize
    data class ModelName(override val name: String) : DeviceDescription

    @Parcelize
    data class DeviceName(override val name: String) : DeviceDescription
}
