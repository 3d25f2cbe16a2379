/*
 * Drives native control visibility from two flags: whether the player counts as active and whether
 * an ad is playing. Player events update the active flag through handlers attached to the current
 * emitter, and callers may set either flag directly. A coroutine on the main scope pushes the
 * combined value to setControlsVisibility until dispose cancels the scope.
 */
package com.bitmovin.player.ui.web.ads

import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.EventEmitter
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.base.internal.util.ScopeProvider
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Controls the visibility of native controls connecting UI state with the player events.
 */
internal class ControlsVisibilityController(
    scopeProvider: ScopeProvider,
    emitter: EventEmitter<Event>?,
    private val setControlsVisibility: suspend (visible: Boolean) -> Unit,
    initialPlayerActive: Boolean = true,
    initialAdPlaying: Boolean = false,
) : Disposable {

    private val playerActive = MutableStateFlow(initialPlayerActive)
    private val adPlaying = MutableStateFlow(initialAdPlaying)
    private val scope = scopeProvider.createMainScope()

    // Handlers are created before the emitter is assigned in init, which registers them
    private val activeHandler: (Event) -> Unit = { playerActive.value = true }
    /**
     * Uses the first ad of the break, so a null break, a null ads list or an empty list passes
     * null to shouldShowControls.
     */
    private val adBreakStartedHandler: (PlayerEvent.AdBreakStarted) -> Unit = {
        playerActive.value = shouldShowControls(it.adBreak?.ads?.firstOrNull())
    }
    private val adStartedHandler: (PlayerEvent.AdStarted) -> Unit = { playerActive.value = shouldShowControls(it.ad) }

    /**
     * Controls show only when active and no ad plays, so active true with playing false gives
     * true; the value is true until combine first emits.
     */
    val controlsVisible: StateFlow<Boolean> = combine(playerActive, adPlaying) { active, playing ->
        active && !playing
    }.stateIn(scope, SharingStarted.WhileSubscribed(), true)

    var emitter: EventEmitter<Event>? = null
        set(value) {
            // Detaching from the old emitter before attaching to the new one keeps handlers from
            // firing from two emitters.
            field?.let { unregister(it) }
            value?.let { register(it) }
            field = value
        }

    init {
        this.emitter = emitter

        scope.launch {
            controlsVisible.collect { setControlsVisibility(it) }
        }
    }

    override fun dispose() {
        emitter = null
        scope.cancel()
    }

    fun setAdPlaying(playing: Boolean) {
        adPlaying.value = playing
    }

    fun setPlayerActive(active: Boolean) {
        playerActive.value = active
    }

    private fun unregister(emitter: EventEmitter<Event>) {
        emitter.off(activeHandler)
        emitter.off(adBreakStartedHandler)
        emitter.off(adStartedHandler)
    }

    private fun register(emitter: EventEmitter<Event>) {
        emitter.on(PlayerEvent.Active::class, activeHandler)
        emitter.on(PlayerEvent.AdBreakStarted::class, adBreakStartedHandler)
        emitter.on(PlayerEvent.AdStarted::class, adStartedHandler)
        // Reuses activeHandler, so the end of an ad break marks the player active again.
        emitter.on(PlayerEvent.AdBreakFinished::class, activeHandler)
    }
}
