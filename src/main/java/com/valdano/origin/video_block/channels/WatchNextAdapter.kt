/*
 * Keeps one Android TV Watch Next program per media id in step with playback. addToWatchNextRow
 * scans the provider for a row whose internal provider id equals the media id. It deletes that row
 * if it is no longer browsable, then either rebuilds from the found row or builds a fresh program
 * from the OriginTvVideoSource. It stamps the program as continue-watching with the current time
 * and position, then updates or inserts it and returns its row id. The object holds no state, so
 * every call queries the content provider again.
 */
package com.valdano.origin.video_block.channels

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import androidx.tvprovider.media.tv.TvContractCompat
import androidx.tvprovider.media.tv.WatchNextProgram
import com.valdano.origin.video_block.OriginTvVideoSource

internal object WatchNextAdapter {

    /**
     * Only these three columns are loaded, so a program found through this lookup carries no
     * title, poster or duration.
     */
    private val WATCH_NEXT_MAP_PROJECTION: Array<String> = arrayOf(
        TvContractCompat.WatchNextPrograms._ID,
        TvContractCompat.WatchNextPrograms.COLUMN_INTERNAL_PROVIDER_ID,
        TvContractCompat.WatchNextPrograms.COLUMN_BROWSABLE)

    /**
     * This must equal the position of COLUMN_INTERNAL_PROVIDER_ID in the projection above.
     */
    private const val COLUMN_WATCH_NEXT_INTERNAL_PROVIDER_ID_INDEX = 1

    /**
     * Adds a [TvContractCompat.WatchNextPrograms.WATCH_NEXT_TYPE_CONTINUE].
     * If the watch next row already contains the provider the row is updated
     * otherwise a new entry is created.
     */
    fun addToWatchNextRow(
        context: Context,
        videoSource: OriginTvVideoSource,
        position: Int,
        duration: Int):Long {

        val program = findProgramByMediaId(context, videoSource.mediaId)

        // A non-browsable row is deleted here and replaced by a newly inserted one, rather than
        // updated.
        val deleted = removeIfNotBrowsable(context,program)

        // The update path is taken only when a row was found and survived the browsable check.
        val updating = program != null && !deleted


        val internalProgram = if (updating && program != null) {
            WatchNextProgram.Builder(program)
        } else {
            createWatchNextProgram(videoSource, duration)
        }

        // This runs on both paths, so each call refreshes the engagement time and the playback
        // position in milliseconds.
        internalProgram.setWatchNextType(TvContractCompat.WatchNextPrograms.WATCH_NEXT_TYPE_CONTINUE)
            .setLastEngagementTimeUtcMillis(System.currentTimeMillis())
            .setLastPlaybackPositionMillis(position)
        val contentValues = internalProgram.build().toContentValues()

        return if (updating && program != null) {
            updateProgram(program, context, contentValues)
        } else {
            createProgram(context, contentValues)
        }
    }

    private fun createProgram(context: Context, contentValues: ContentValues): Long {
        // parseId reads the trailing number of the inserted row's URI; for example, a URI ending
        // in /42 gives 42.
        return ContentUris.parseId(
            context.contentResolver.insert(
                TvContractCompat.WatchNextPrograms.CONTENT_URI,
                contentValues
            )!!
        )
    }

    private fun updateProgram(
        program: WatchNextProgram,
        context: Context,
        contentValues: ContentValues
    ):Long {
        // The existing id is returned whatever row count update reports.
        val id = program.id
        context.contentResolver.update(
            TvContractCompat.buildWatchNextProgramUri(id),
            contentValues, null, null
        )
        return id
    }

        private fun removeIfNotBrowsable(context:Context, program: WatchNextProgram?): Boolean {
        // This returns true only when a row existed and a delete was issued; the delete count is
        // ignored.
        return if (program != null && !program.isBrowsable) {
            removeProgram(context, program.id)
            true
        } else false
    }

    private fun removeProgram(context: Context, watchNextProgramId: Long): Int {
        return context.contentResolver.delete(
            TvContractCompat.buildWatchNextProgramUri(watchNextProgramId),
            null,
            null
        )
    }

    private fun findProgramByMediaId(
        context: Context,
        mediaId: String?
    ): WatchNextProgram? {
        // The scan is linear over every Watch Next row the query returns, and the first match
        // wins. use closes the cursor even on the early return.
        context.contentResolver.query(
            TvContractCompat.WatchNextPrograms.CONTENT_URI,
            WATCH_NEXT_MAP_PROJECTION, null, null, null
        )
            .use { cursor ->
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        // Comparing against a null mediaId also matches rows whose provider id
                        // column is null.
                        if (cursor.getString(COLUMN_WATCH_NEXT_INTERNAL_PROVIDER_ID_INDEX) == mediaId) {
                            return WatchNextProgram.fromCursor(cursor)
                        }
                    } while (cursor.moveToNext())
                }
            }
        return null
    }

    private fun createWatchNextProgram(videoSource: OriginTvVideoSource, duration: Int): WatchNextProgram.Builder {
        val posterArtUri: Uri = Uri.parse(videoSource.bannerImageUrl)
        val intentUri: Uri = Uri.parse(videoSource.deepLink)

        // Any other content type, such as "series", is stored as a clip.
        val contentType = when (videoSource.contentType) {
            OriginTvVideoSource.MOVIE -> TvContractCompat.WatchNextPrograms.TYPE_MOVIE
            OriginTvVideoSource.EPISODE -> TvContractCompat.WatchNextPrograms.TYPE_TV_EPISODE
            else -> {
                TvContractCompat.WatchNextPrograms.TYPE_CLIP
            }
        }
        return WatchNextProgram.Builder()
            .setType(contentType)
            .setDurationMillis(duration)
            .setTitle(videoSource.title)
            .setDescription(videoSource.description)
            .setInternalProviderId(videoSource.mediaId)
            .setContentId(videoSource.mediaId)
            .setPosterArtUri(posterArtUri)
            .setIntentUri(intentUri)
    }

    /**
     * Does nothing when no row matches, and removes only the first matching row.
     */
    fun removeFromWatchNext(context: Context, mediaId: String) {
        val programToBeRemoved = findProgramByMediaId(context, mediaId = mediaId)
        programToBeRemoved?.let {
            removeProgram(context, it.getId())
        }
    }
}
