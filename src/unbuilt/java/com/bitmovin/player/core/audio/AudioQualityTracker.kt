/*
 * While playback is disconnected, the tracker watches the source's emitted audio qualities and
 * dispatches updates for the currently selected audio track. A coroutine started at construction
 * forwards each connection state. A disconnect starts a fresh quality-collection job, and a
 * connect cancels it. For each emission, the tracker finds the track matching the current
 * selection and that track's entry. It dispatches only when the emitted quality matches the
 * entry's qualities as described below. Disposing cancels the whole scope, which stops both
 * coroutines.
 */
package com.bitmovin.player.core.audio

import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.connection.ConnectionState
import com.bitmovin.player.core.period.matchesSelection
import com.bitmovin.player.core.state.ClockSource
import com.bitmovin.player.core.state.StateAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * Watches the audio quality of the source while the connection state is disconnected
 * and dispatches quality updates to the store.
 */
internal class AudioQualityTracker(
    private val sourceId: String,
    private val store: ClockSource,
    scopeProvider: ScopeProvider,
) : Disposable {

    /**
     * This scope owns both the connection collector and any quality job.
     */
    private val scope: CoroutineScope = scopeProvider.createMainScope()

    /**
     * Holds the job for the current disconnected period. It is null until the first disconnect and
     * is never reset afterwards.
     */
    private var job: Job? = null

    init {
        scope.launch {
            store.playback().connection().stateFlow().collect(ConnectionStateCollector())
        }
    }

    private inner class ConnectionStateCollector : FlowCollector<ConnectionState> {
        override suspend fun emit(value: ConnectionState) = onConnectionState(value)
    }

    private suspend fun onConnectionState(state: ConnectionState) {
        // Any other connection state leaves the current job untouched.
        when (state) {
            // The cancelled job stays referenced, and cancelling it again later has no effect.
            ConnectionState.Connected -> job?.cancel()
            ConnectionState.Disconnected -> {
                // The previous job is cancelled first, so repeated Disconnected states never leave
                // two quality collectors running.
                job?.cancel()
                job = scope.launch { collectAudioQualities() }
            }
            else -> {}
        }
    }

    /**
     * Collects the audio quality flow and dispatches an update for the selected audio track
     * when the quality equals its new quality, or its old quality while the entry is active.
     */
    private suspend fun collectAudioQualities() {
        store.source().audioQuality().qualityFlow().collect { quality ->
            val audioTracks = store.source().audioTracks().value

            // The first track key that matches the current selection is used; if none matches, the
            // emission is skipped.
            val selectedTrack = audioTracks.keys.firstOrNull {
                matchesSelection(it, store.source().selected().value)
            }
            val track = selectedTrack ?: return@collect
            // The map is read again here, so the entry can come from a newer value than the one
            // searched above.
            val entry = store.source().audioTracks().value[track] ?: return@collect

            // Example: for an entry with new quality Q2, old quality Q1 and isActive false,
            // emitting Q2 dispatches, while Q1 and any other quality are skipped. With isActive
            // true, Q1 also dispatches.
            val isNewQuality = quality == entry.newQuality
            val isActiveOldQuality = quality == entry.oldQuality && entry.isActive
            if (!isNewQuality && !isActiveOldQuality) {
                return@collect
            }

            // The action always carries the entry's qualities, not the emitted one, plus whether
            // the emission matched the new quality.
            store.dispatch(
                StateAction.UpdateAudioQuality(
                    sourceId,
                    track,
                    entry.newQuality,
                    entry.oldQuality,
                    isNewQuality,
                ),
            )
        }
    }

    /**
     * Cancels every coroutine in the scope. Tracking cannot resume, because collection is only
     * started from init.
     */
    override fun dispose() = scope.cancel()
}
