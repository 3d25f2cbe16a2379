/*
 * Wraps a VideoSource with the display metadata that the TV watch next row needs, and delegates
 * every VideoSource member to the wrapped source. createFromMap reads a React Native map under the
 * "currentMediaInfo" key. From it, it takes the title, description, content type, a deep link from
 * action.itemUrl, and the URL of the first image tagged for TV apps. When that key is absent, it
 * returns a wrapper whose metadata fields keep their constructor defaults. canAddToWatchNext tells
 * callers whether the content type qualifies for the row.
 */
package com.valdano.origin.video_block

import com.facebook.react.bridge.ReadableMap
import com.valdano.origin.video_block.helpers.getMapOrNull
import com.valdano.origin.video_block.helpers.getStringOrDefault

data class OriginTvVideoSource(
    val source: VideoSource,
    val title: String  = "",
    val description: String  = "",
    val deepLink: String  = "",
    val contentType: String  = "",
    val bannerImageUrl: String  = "",
) : VideoSource by source {

    /**
     * The match is exact and case-sensitive, so "Movie" returns false, and so does a wrapper built
     * without metadata, whose contentType stays empty.
     */
    fun canAddToWatchNext(): Boolean {
        // Only movies and episodes are eligible for the watch next row
        val allowedTypes = listOf(MOVIE, EPISODE)
        return allowedTypes.contains(contentType)
    }


    companion object {
        const val MOVIE = "movie"
        const val EPISODE = "episode"
        fun createFromMap(
            source: VideoSource,
            map: ReadableMap
        ): OriginTvVideoSource {
            val tvAppMetadataImageType = "tvapps"

            return map.getMapOrNull("currentMediaInfo")?.let { metadata ->
                val videoTitle   = metadata.getStringOrDefault("title")
                val videoDescription   = metadata.getStringOrDefault("description")
                // Metadata with no "type" entry is treated as a movie, so it still passes
                // canAddToWatchNext.
                val videoContentType   = metadata.getStringOrDefault("type", default = MOVIE)
                val action = metadata.getMapOrNull("action")
                val deepLinkContentUrl = action?.getStringOrDefault("itemUrl")
                // The result falls back to an empty string in three cases: there is no "images"
                // array, no image matches, or the matching image has no "url".
                val bannerImageUrl = metadata.getArray("images")?.let { imagesArray ->
                    // Convert the ReadableArray to a list of ReadableMaps
                    val mapsList: List<ReadableMap> = (0 until imagesArray.size()).mapNotNull { index ->
                        imagesArray.getMap(index) // Get each ReadableMap from the ReadableArray
                    }
                    // The test is a substring match on the image's type, so any type containing
                    // "tvapps" qualifies, and the first such image wins. Images without a "type"
                    // key are skipped.
                    val contentImage = mapsList.firstOrNull { it.hasKey("type") && it.getString("type")!!.contains(
                        tvAppMetadataImageType
                    ) }
                    contentImage?.getString("url")
                } ?: ""
                OriginTvVideoSource(
                    source = source,
                    title = videoTitle,
                    description = videoDescription,
                    deepLink = deepLinkContentUrl ?: "",
                    contentType = videoContentType,
                    bannerImageUrl = bannerImageUrl,
                )
            } ?: OriginTvVideoSource(source)
        }
    }
}
