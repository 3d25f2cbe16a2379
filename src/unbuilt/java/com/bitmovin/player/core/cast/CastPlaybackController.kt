/*
 * Drives playlist loading and queue edits on the receiver of the current Cast session. Each method
 * looks up the session through CastSessionHelper first and returns without effect when there is
 * none. loadPlaylist fills in autoplay, start index and start offset from its arguments or from
 * config and the current source, then hands all of it to castMediaLoader; the queue methods call
 * the session's remote media client directly.
 */
package com.bitmovin.player.core.cast

import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.playlist.PlaylistConfig
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.core.playlist.toInternalSources
import com.bitmovin.player.core.source.DrmRequest2
import com.bitmovin.player.core.source.MediaLoader
import com.bitmovin.player.core.util.DispatcherFactory
import com.google.android.gms.cast.MediaQueueItem
import com.google.android.gms.cast.framework.CastContext

internal class CastPlaybackController(
    private val playerConfig: PlayerConfig,
    private val dependencyCreator: DispatcherFactory,
    private val sourceProvider: MediaLoader,
    private val castContext: CastContext,
    private val castMediaLoader: CastMediaLoader,
    private val castSourcesMapper: CastSourcesMapper,
) {
    fun loadPlaylist(
        playlistConfig: PlaylistConfig,
        position: Double,
        autoplay: Boolean? = null,
        index: Int? = null,
        startTime: Double? = null,
        forceReload: Boolean = false,
    ) {
        val source = sourceProvider.getCurrentSource()
        val session = CastSessionHelper.getCurrentSession(castContext) ?: return
        val sources = playlistConfig.toInternalSources()
        val remoteControlConfig = playerConfig.remoteControlConfig
        val playWhenReady = autoplay ?: playerConfig.playbackConfig.isAutoplayEnabled
        // Without an explicit index the current source's position in the playlist is used; a null
        // or absent source makes indexOf return -1, which is raised to 0 so loading starts at the
        // first item.
        val startIndex = index ?: playlistConfig.sources.indexOf(source).coerceAtLeast(0)
        // An explicit startTime wins; otherwise the current source's configured start offset is
        // used, or null when the source or any part of its options is missing.
        val currentSourceStartOffset = startTime ?: source?.config?.options?.getStartOffset()

        castMediaLoader.load(
            session, sources, remoteControlConfig,
            playWhenReady, position, startIndex, currentSourceStartOffset, forceReload,
        )
    }

    fun insertQueueItem(source: DrmRequest2, index: Int) {
        val remoteMediaClient = CastSessionHelper.getCurrentSession(castContext)?.remoteMediaClient
        remoteMediaClient?.let { client ->
            val mediaInfo = dependencyCreator.createDispatcher(source.config, playerConfig.remoteControlConfig)
                .toMediaInfo()
            val queueItem = MediaQueueItem.Builder(mediaInfo).build()
            // The new item goes before the item now at index; for an index past the end of the
            // queue, itemIdAtIndex yields the invalid item id and the Cast SDK appends the item
            // instead.
            client.queueInsertItems(
                arrayOf(queueItem),
                client.mediaQueue.itemIdAtIndex(index),
                null,
            )
        }
    }

    fun removeQueueItem(source: Source) {
        val remoteMediaClient = CastSessionHelper.getCurrentSession(castContext)?.remoteMediaClient
        remoteMediaClient?.let { client ->
            val itemId = castSourcesMapper.getItemId(source)
            // A source the mapper has no receiver item id for is left untouched.
            if (itemId != null) {
                client.queueRemoveItem(itemId, null)
            }
        }
    }
}
