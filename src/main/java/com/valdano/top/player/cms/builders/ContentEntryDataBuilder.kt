package com.valdano.top.player.cms.builders

import com.valdano.top.player.cms.ContentEntryCaptionSource
import com.valdano.top.player.cms.ContentEntryCaptionSourceWithoutTracks
import com.valdano.top.player.cms.ContentEntryCaptionTrack
import com.valdano.top.player.cms.ContentEntryData
import com.valdano.top.player.cms.ContentEntryFileData
import com.valdano.top.player.cms.ContentEntrySegmentData
import com.valdano.top.player.common.PlaylistItem

/**
 * Builds the ContentEntryData object, which is used to define a playable asset.
 *
 * It's recommended to start building this via the [fromPlaylistItem] method, which accepts
 * an existing [PlaylistItem] object to base the new one off of. At minimum, the new
 * [PlaylistItem] object must have a [ContentEntryData] object, which defines the URL and
 * metadata to use for the asset. The [PlaylistItem] may also have a [ContentEntryOptionalData]
 * object, which defines other options to use while playing back the asset, such as an API
 * token, config options, or an MVPD id. This object is optional.
 *
 * Example Usage:
 *
 * ```kotlin
 * val ceData: ContentEntryData = ContentEntryDataBuilder
 *      .create()
 *      .withId("uniqueEntryIdGoesInHere")
 *      .withMetadata(mapOf(
 *          MediaMetaKeys.TITLE to "Zoo Renovation to Create Smoother Interaction Between Humans and Animals",
 *          MediaMetaKeys.DESC to "Drill Team",
 *          MediaMetaKeys.THUMB to "http://img.example/thumb.jpg",
 *          MediaMetaKeys.POSTER to "http://img.example/poster.jpg",
 *          MediaMetaKeys.ASSET_TYPE to "VOD"
 *      ))
 *      .addFile(file)
 *      .withTrt(262.0)
 *      .isLive(false)
 *      .addSegment(segment)
 *      .build()
 * ```
 *
 * Then the information gathered from the [ContentEntryData] object can be added to a [PlaylistItem] object and
 * then passed to the controller.
 *
 * @sample com.valdano.top.player.cms.builders.ContentEntryDataBuilder.Companion.fromPlaylistItem
 *
 * @constructor Creates an empty ContentEntryDataBuilder object.
 */
@Suppress("TooManyFunctions")
data class ContentEntryDataBuilder(
    var data: ContentEntryData = ContentEntryData(),
    var playlistProtection: String? = null
) {

    fun withId(value: String) = apply { data.id = value }

    fun withMetadata(value: Map<String, Any>) = apply { data.metadata = value }

    /**
     * DO NOT USE. NOT YET SUPPORTED.
     */
    @Suppress("UNUSED_PARAMETER")
    fun withRemoteMetadata(value: String) = apply { logger.info("ContentEntryBuilder::withRemoteMetadata - Not implemented") }

    fun addFile(value: ContentEntryFileData) = apply {
        // Copies the list into a new one rather than mutating in place, so a list shared with
        // another entry (for example one taken over via withContentEntryData) is left untouched.
        data.files = data.files.toMutableList().also { flist ->
            flist.add(value)
        }.toList()
    }

    // Adds the track to a matching existing caption source, or adds the given source with the track
    private fun handleAddingCaptionTrackToSource(
        local: ContentEntryCaptionSource,
        language: String,
        label: String,
        url: String
    ) {
        // Reuses a source with the same type, format and platform, so repeated calls for one
        // format group their tracks under a single source instead of adding duplicates.
        val localSource = getExistingCaptionSource(local)
        val localTrack = ContentEntryCaptionTrack(
            language = language,
            codecs = "",
            label = label,
            url = url
        )

        // The new source is added only when no match exists; otherwise the passed-in source is
        // dropped and only its track is kept.
        when (localSource) {
            null -> {
                // The track is added before the source is registered, so the stored source already
                // holds its first track.
                local.tracks.add(localTrack)
                addCaptionSource(local)
            }
            else -> localSource.tracks.add(localTrack)
        }
    }

    fun addExternalWebVTTTrack(
        url: String,
        language: String = "en",
        label: String = ""
    ) = apply {
        // Each call builds a fresh, empty source; it is only kept if no external WebVTT source
        // exists yet.
        handleAddingCaptionTrackToSource(
            local = ContentEntryCaptionSource(
                type = "external",
                format = "webvtt",
                platform = null,
                tracks = mutableListOf()
            ),
            language,
            label,
            url
        )
    }

    fun addExternalSRTTrack(
        url: String,
        language: String = "en",
        label: String = ""
    ) = apply {
        handleAddingCaptionTrackToSource(
            local = ContentEntryCaptionSource(
                type = "external",
                format = "srt",
                platform = null,
                tracks = mutableListOf()
            ),
            language,
            label,
            url
        )
    }

    fun addExternalTTMLTrack(
        url: String,
        language: String = "en",
        label: String = ""
    ) = apply {
        handleAddingCaptionTrackToSource(
            local = ContentEntryCaptionSource(
                type = "external",
                format = "ttml",
                platform = null,
                tracks = mutableListOf()
            ),
            language,
            label,
            url
        )
    }

    fun isLive(value: Boolean) = apply { data.isLive = value }

    fun withTrt(value: Double) = apply { data.trt = value }

    fun addValidator(uri: String, value: Boolean) = apply {
        // Keyed by uri, so adding the same uri again overwrites the earlier flag rather than
        // adding a second entry.
        data.validators = data.validators.toMutableMap().also { it[uri] = value }
    }

    fun addSegment(value: ContentEntrySegmentData) = apply {
        data.segments = data.segments.toMutableList().also { it.add(value) }
    }

    fun addCaptionSource(value: ContentEntryCaptionSource) = apply {
        data.captions.sources = data.captions.sources.toMutableList().also { it.add(value) }
    }

    fun build(): ContentEntryData {
        // An empty id is replaced with a generated one, e.g. "entry-0" for the first such build in
        // the process, then "entry-1".
        if (data.id == "") {
            data.id = createEntryId()
        }

        /* If there is a playlistProtection defined a top level, we need to
         * add it to any files that do not already specify a playlistProtection
         * key.
         * */
        if (playlistProtection != null) {
            // Files with their own playlistProtection keep it; only files where it is null inherit
            // the entry-level value, via copy so the original file objects are not modified.
            data.files = data.files.toMutableList().map {
                if (it.playlistProtection == null) {
                    it.copy(playlistProtection = playlistProtection)
                } else {
                    it
                }
            }.toList()
        }

        // Returns the builder's own data object, so later calls on this builder still change the
        // returned instance.
        return data
    }

    // checks the type, format and platform against existing caption sources
    // to try to find a matching one
    private fun getExistingCaptionSource(
        local: ContentEntryCaptionSource
    ): ContentEntryCaptionSource? = data.captions.sources.find {
        (it.type == local.type &&
            it.format == local.format &&
            it.platform == local.platform)
    }

    /**
     * A method for embedded caption tracks. Not implemented yet; the builder is returned unchanged.
     *
     * @param source A [ContentEntryCaptionSourceWithoutTracks] which can be used to build a caption source
     * that will have no tracks within it when added to the caption config
     * @param track A new caption track to add to the caption config
     *
     * @return This builder instance.
     */
    @Suppress("UNUSED_PARAMETER")
    fun addCaptionTrackEmbedded(
        source: ContentEntryCaptionSourceWithoutTracks,
        track: ContentEntryCaptionTrack
    ) = this

    /**
     * Add a playlistProtection value to apply to all files in this entry. When passed
     * at the entry level, this value will be applied to all file entries which do not
     * define its own playlistProtection value.
     */
    fun requiresCDNAuth(value: String) = apply {
        // Not applied to files until build(), so files added after this call are covered too.
        playlistProtection = value
    }

    // Replaces any previous additions or default values
    fun withContentEntryData(value: ContentEntryData) = apply {
        // Discards everything set so far; calls made before this one have no effect on the result.
        data = value
    }

    companion object {
        /**
         * Shared across all builders and never reset, so generated ids keep increasing for the
         * life of the process.
         */
        var _entryId = 0

        /**
         * Post-increment: the current value is used in the id, then the counter advances.
         */
        fun createEntryId(): String = "entry-${_entryId++}"

        fun create() = ContentEntryDataBuilder()
        /**
         * The builder works on the item's own entry object, so changes made through it show up in
         * that PlaylistItem as well.
         */
        fun fromPlaylistItem(item: PlaylistItem) = create().apply {
            withContentEntryData(item.entry)
        }
    }
}
