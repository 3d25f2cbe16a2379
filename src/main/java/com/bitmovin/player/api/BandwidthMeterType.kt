package com.bitmovin.player.api

import android.os.Parcel
import android.os.Parcelable

/**
 * Configuration for bandwidth meters used by adaptive streams.
 *
 * @property DEFAULT creates a basic bandwidth meter with an estimate weight limit of 2000 by default.
 * @property EXPERIMENTAL creates a bandwidth meter that estimates throughput from a sliding window
 * of at most [slidingPercentileMaxSampleCount] recent samples. The estimate is the [slidingPercentile]
 * of the samples in the window. Samples having transferred less than [minBytesTransferred] are
 * excluded from the window.
 */
sealed interface BandwidthMeterType : Parcelable {
	data class Default(
		val bandwidthEstimateWeightLimit: Int = 2000,
	) : BandwidthMeterType {
		override fun describeContents(): Int = 0
		override fun writeToParcel(parcel: Parcel, flags: Int) {
			parcel.writeInt(bandwidthEstimateWeightLimit)
		}

		companion object CREATOR : Parcelable.Creator<Default> {
			/**
			 * Reads the single Int written by writeToParcel, so the parcel layout is just that one
			 * value.
			 */
			override fun createFromParcel(parcel: Parcel) = Default(parcel.readInt())
			override fun newArray(size: Int): Array<Default?> = arrayOfNulls(size)
		}
	}

	/**
	 * A window of 5 samples at the 0.7 percentile takes the estimate from the upper part of the
	 * sorted recent samples, so a lone slow sample cannot pull it down.
	 */
	data class Experimental(
		val slidingPercentileMaxSampleCount: Int = 5,
		val slidingPercentile: Double = 0.7,
		val minBytesTransferred: Long = 512 * 1024L,
	) : BandwidthMeterType {
		override fun describeContents(): Int = 0
		override fun writeToParcel(parcel: Parcel, flags: Int) {
			// Fields are written in declaration order; createFromParcel must read them back in
			// this same order and with the same types.
			parcel.writeInt(slidingPercentileMaxSampleCount)
			parcel.writeDouble(slidingPercentile)
			parcel.writeLong(minBytesTransferred)
		}

		companion object CREATOR : Parcelable.Creator<Experimental> {
			override fun createFromParcel(parcel: Parcel) = Experimental(parcel.readInt(), parcel.readDouble(), parcel.readLong())
			override fun newArray(size: Int): Array<Experimental?> = arrayOfNulls(size)
		}
	}
}
