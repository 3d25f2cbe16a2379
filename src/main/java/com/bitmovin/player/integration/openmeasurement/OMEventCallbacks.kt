/*
 * Names the function types used as Open Measurement handlers for player events. Each takes exactly
 * one PlayerEvent subtype and returns Unit, covering the ad lifecycle, playback, stalls, mute and
 * fullscreen.
 */
package com.bitmovin.player.integration.openmeasurement

import com.bitmovin.player.api.event.PlayerEvent

/**
 * Being typealiases, these are the same types as the plain function types, so any lambda with a
 * matching signature fits without conversion.
 */
typealias OnAdStartedEventCallback = (PlayerEvent.AdStarted) -> Unit
typealias OnAdFinishedEventCallback = (PlayerEvent.AdFinished) -> Unit
typealias OnAdClickedEventCallback = (PlayerEvent.AdClicked) -> Unit
typealias OnAdErrorEventCallback = (PlayerEvent.AdError) -> Unit
typealias OnErrorEventCallback = (PlayerEvent.Error) -> Unit
typealias OnAdQuartileEventCallback = (PlayerEvent.AdQuartile) -> Unit
typealias OnAdSkippedEventCallback = (PlayerEvent.AdSkipped) -> Unit
typealias OnPausedEventCallback = (PlayerEvent.Paused) -> Unit
typealias OnPlayingEventCallback = (PlayerEvent.Playing) -> Unit
typealias OnStallStartedEventCallback = (PlayerEvent.StallStarted) -> Unit
typealias OnStallEndedEventCallback = (PlayerEvent.StallEnded) -> Unit
typealias OnMutedEventCallback = (PlayerEvent.Muted) -> Unit
typealias OnUnmutedEventCallback = (PlayerEvent.Unmuted) -> Unit
typealias OnFullscreenEnterCallback = (PlayerEvent.FullscreenEnter) -> Unit
typealias OnFullscreenExitCallback = (PlayerEvent.FullscreenExit) -> Unit
