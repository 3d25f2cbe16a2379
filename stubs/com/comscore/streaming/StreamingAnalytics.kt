// Stand-in for comScore's streaming measurement (com.comscore.streaming): content and advertisement metadata,
// and a StreamingAnalytics that writes each notification with its metadata to the device log (tag "comScore").
package com.comscore.streaming

import android.util.Log

class StreamingAnalytics {
    private var metadata: Any? = null

    /**
     * The SDK's StreamingAnalytics offers setMetadata for ContentMetadata or
     * AdvertisementMetadata. This stub accepts any object and keeps only the latest one.
     */
    fun setMetadata(metadata: Any) {
        this.metadata = metadata
    }

    fun notifyPlay() {
        Log.i("comScore", "play $metadata")
    }

    fun notifyPause() {
        Log.i("comScore", "pause $metadata")
    }

    fun notifySeekStart() {
        Log.i("comScore", "seekStart $metadata")
    }
}

data class ContentMetadata(val mediaType: Int, val customLabels: Map<String, String?>) {
    class Builder {
        private var mediaType = ContentType.OTHER
        private var customLabels: Map<String, String?> = emptyMap()

        fun mediaType(mediaType: Int) = apply { this.mediaType = mediaType }
        fun customLabels(customLabels: Map<String, String?>) = apply { this.customLabels = customLabels }
        fun build() = ContentMetadata(mediaType, customLabels)
    }
}

data class AdvertisementMetadata(val mediaType: Int, val relatedContentMetadata: ContentMetadata?, val length: Long) {
    class Builder {
        private var mediaType = 200
        private var relatedContentMetadata: ContentMetadata? = null
        private var length = 0L

        fun mediaType(mediaType: Int) = apply { this.mediaType = mediaType }
        fun relatedContentMetadata(metadata: ContentMetadata) = apply { relatedContentMetadata = metadata }
        fun length(length: Long) = apply { this.length = length }
        fun build() = AdvertisementMetadata(mediaType, relatedContentMetadata, length)
    }
}

object ContentType {
    const val OTHER = 100

    @JvmField
    val ALLOWED_VALUES = intArrayOf(100, 111, 112, 113, 121, 122, 123, 199)
}
