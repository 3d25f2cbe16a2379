package com.bitmovin.player.core.offline

import android.os.HandlerThread
import com.bitmovin.media3.common.MediaItem
import com.bitmovin.media3.exoplayer.RendererCapabilitiesList
import com.bitmovin.media3.exoplayer.offline.DownloadHelper
import com.bitmovin.media3.exoplayer.source.MediaSource
import com.bitmovin.media3.exoplayer.trackselection.DefaultTrackSelector
import com.bitmovin.player.core.playback.DownloadHelperFactory
import com.bitmovin.player.core.util.DispatcherFactory
import com.bitmovin.player.core.util.TimeConverter
import com.bitmovin.player.core.util.TimeProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import java.io.Closeable
import java.io.IOException

/**
 * Owns one started handler thread and coroutine dispatcher; the DownloadHelper is created,
 * prepared and reports back on that thread's looper.
 */
internal class OfflineDownloadHelper(
    private val dependencyCreator: DispatcherFactory,
    private val timeProvider: TimeProvider
) : DownloadHelper.Callback, Closeable {

    /**
     * Created and started on first use, so a thread only exists once prepare, awaitPrepared's
     * caller or close touches it.
     */
    private val threadLazy = lazy {
        dependencyCreator.createHandlerThread("OffThreadDownloadHelper").apply {
            start()
        }
    }
    private val handlerThread: HandlerThread by threadLazy

    private val dispatcherLazy = lazy { dependencyCreator.createDispatcher(handlerThread.looper) }
    private val dispatcher: CoroutineDispatcher by dispatcherLazy

    /**
     * Instance of the [DownloadHelper]. Null until [prepare] creates it and again after [close].
     */
    var downloadHelper: DownloadHelper? = null
        private set

    private var prepared = false
    private var failed = false

    /**
     * Touching the dispatcher here starts the thread if it was never used, so close always ends
     * with a stopped thread.
     */
    override fun close() {
        prepared = false
        // Cancelling before quitting the looper stops further blocks from being sent to a dying
        // thread.
        dispatcher.cancel()

        if (handlerThread.isAlive) {
            handlerThread.quit()
        }
        downloadHelper?.release()
        downloadHelper = null
    }

    /**
     * Initialises the [DownloadHelper] with the given media item and the RendererCapabilities,
     * or returns the already existing one.
     */
    fun prepare(
        mediaItem: MediaItem,
        mediaSource: MediaSource?,
        trackSelectorParameters: DefaultTrackSelector.Parameters =
            DownloadHelper.DEFAULT_TRACK_SELECTOR_PARAMETERS_WITHOUT_CONTEXT,
        rendererCapabilities: RendererCapabilitiesList = defaultRendererCapabilities(),
    ): DownloadHelper {
        // Runs on the helper thread so that the DownloadHelper is created and prepared on its looper.
        return runBlocking(dispatcher) {
            // A second call returns the existing helper and ignores the new arguments; prepare is
            // started only once.
            downloadHelper ?: DownloadHelperFactory.create(
                mediaItem,
                mediaSource,
                trackSelectorParameters,
                rendererCapabilities
            ).also {
                // Stored before prepare so a callback arriving right away finds the helper already
                // set.
                downloadHelper = it
                it.prepare(this@OfflineDownloadHelper)
            }
        }
    }

    /**
     * Waits for the [DownloadHelper] to report "prepared" or an error.
     * Waits at most for [timeoutSeconds] seconds and returns whether it was prepared.
     */
    fun awaitPrepared(timeoutSeconds: Double): Boolean {
        // Busy-waits by yielding; neither flag is volatile, so visibility of the callback's write
        // relies on the thread scheduling.
        val startTimeMs = timeProvider.currentTime
        val timeoutMs = TimeConverter.secondsToMillis(timeoutSeconds)

        // Ends on success, on error, or once timeoutMs has elapsed; a prepare error returns false
        // right away.
        while (!prepared && !failed) {
            if (timeProvider.currentTime - startTimeMs < timeoutMs) {
                Thread.yield()
            } else {
                break
            }
        }

        return prepared
    }

    /**
     * An error clears prepared so awaitPrepared returns false instead of waiting out the timeout.
     */
    override fun onPrepareError(helper: DownloadHelper, e: IOException) {
        prepared = false
        failed = true
    }

    override fun onPrepared(helper: DownloadHelper) {
        prepared = true
        failed = false
    }
}
