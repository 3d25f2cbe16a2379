/*
 * Extends ProgressiveMediaPeriod and changes only how load errors are handled. For errors that
 * LoadErrorUtil.isRetryableError accepts, it asks the Loader to retry. Every other error goes to
 * the superclass, which applies the LoadErrorHandlingPolicy given to the constructor. All
 * constructor arguments are passed to the superclass unchanged.
 */
package com.bitmovin.player.core.period

import android.net.Uri
import com.bitmovin.media3.datasource.DataSource
import com.bitmovin.media3.exoplayer.drm.DrmSessionEventListener
import com.bitmovin.media3.exoplayer.drm.DrmSessionManager
import com.bitmovin.media3.exoplayer.source.MediaSourceEventListener
import com.bitmovin.media3.exoplayer.source.ProgressiveMediaExtractor
import com.bitmovin.media3.exoplayer.source.ProgressiveMediaPeriod
import com.bitmovin.media3.exoplayer.upstream.Allocator
import com.bitmovin.media3.exoplayer.upstream.LoadErrorHandlingPolicy
import com.bitmovin.media3.exoplayer.upstream.Loader
import com.bitmovin.player.core.error.LoadErrorUtil
import java.io.IOException

internal class RetryingProgressiveMediaPeriod(
    uri: Uri,
    dataSource: DataSource,
    progressiveMediaExtractor: ProgressiveMediaExtractor,
    drmSessionManager: DrmSessionManager,
    drmEventDispatcher: DrmSessionEventListener.EventDispatcher,
    loadErrorHandlingPolicy: LoadErrorHandlingPolicy,
    mediaSourceEventDispatcher: MediaSourceEventListener.EventDispatcher,
    listener: ProgressiveMediaPeriod.Listener,
    allocator: Allocator,
    customCacheKey: String?,
    continueLoadingCheckIntervalBytes: Int,
    durationUs: Long,
) : ProgressiveMediaPeriod(
    uri,
    dataSource,
    progressiveMediaExtractor,
    drmSessionManager,
    drmEventDispatcher,
    loadErrorHandlingPolicy,
    mediaSourceEventDispatcher,
    listener,
    allocator,
    customCacheKey,
    continueLoadingCheckIntervalBytes,
    durationUs,
) {
    /**
     * The Loader calls this for each failed load of the loadable, and the returned action decides
     * whether the load is retried or fails. Because retryable errors reset the count, a source
     * that keeps failing this way is retried with no limit from errorCount.
     */
    override fun onLoadError(
        loadable: ProgressiveMediaPeriod.ExtractingLoadable,
        elapsedRealtimeMs: Long,
        loadDurationMs: Long,
        error: IOException,
        errorCount: Int,
    ): Loader.LoadErrorAction {
        val action: Loader.LoadErrorAction

        // Retryable errors are retried without counting towards the error limit.
        if (LoadErrorUtil.isRetryableError(error)) {
            action = Loader.RETRY_RESET_ERROR_COUNT
        } else {
            // Non-retryable errors keep the usual handling, so the policy decides from the current
            // errorCount whether to retry or fail.
            action = super.onLoadError(loadable, elapsedRealtimeMs, loadDurationMs, error, errorCount)
        }
        return action
    }
}
