package com.bitmovin.player.api

import android.os.Parcel
import android.os.Parcelable
import java.io.IOException
import java.io.Serializable

/**
 * Configuration for fallback behavior on load errors.
 */
sealed interface LoadErrorFallbackConfig : Parcelable {
	/**
	 * Fallback configuration for HTTP status codes.
	 * @param statusCodes List of HTTP status codes that trigger a fallback.
	 */
	data class HttpStatusCode(
		val statusCodes: List<Int>,
	) : LoadErrorFallbackConfig {
		override fun describeContents(): Int = 0
		override fun writeToParcel(parcel: Parcel, flags: Int) {
			// The count is written first so createFromParcel knows how many Ints follow; an empty
			// list writes only 0.
			parcel.writeInt(statusCodes.size)
			statusCodes.forEach { parcel.writeInt(it) }
		}

		companion object CREATOR : Parcelable.Creator<HttpStatusCode> {
			override fun createFromParcel(parcel: Parcel): HttpStatusCode {
				val size = parcel.readInt()
				// The count read back presizes the list and drives the loop, so it must match what
				// writeToParcel wrote.
				val statusCodes = ArrayList<Int>(size)
				repeat(size) { statusCodes.add(parcel.readInt()) }
				return HttpStatusCode(statusCodes)
			}

			override fun newArray(size: Int): Array<HttpStatusCode?> = arrayOfNulls(size)
		}
	}

	/**
	 * Fallback configuration for Custom errors.
	 * @param callback Custom callback that receives the exception and decides whether to fall back or not.
	 */
	data class Custom(
		val callback: (IOException) -> Boolean,
	) : LoadErrorFallbackConfig {
		override fun describeContents(): Int = 0
		override fun writeToParcel(parcel: Parcel, flags: Int) {
			// The cast throws ClassCastException when the callback object does not implement
			// Serializable.
			parcel.writeSerializable(callback as Serializable)
		}

		companion object CREATOR : Parcelable.Creator<Custom> {
			override fun createFromParcel(parcel: Parcel): Custom {
				// A Serializable read back is cast to the function type unchecked, so a mismatch
				// would only fail when the callback is invoked.
				@Suppress("UNCHECKED_CAST")
				return Custom(parcel.readSerializable() as (IOException) -> Boolean)
			}

			override fun newArray(size: Int): Array<Custom?> = arrayOfNulls(size)
		}
	}
}
