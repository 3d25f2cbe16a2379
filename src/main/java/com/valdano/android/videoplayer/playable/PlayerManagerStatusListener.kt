package com.valdano.android.videoplayer.playable

import com.valdano.android.videoplayer.PlayerError
import com.valdano.android.videoplayer.PlayerManager

/**
 * Interface to implement to receive lifecycle callbacks as the playerManager executes
 */
interface PlayerManagerStatusListener {
    /**
     * This callback is triggered upon the request to initialize the [PlayerManager].
     * Relevant for setup prior to [Playable] provided for the [PlayerManager].
     */
    fun onInitializeStart(playerManager: PlayerManager)

    /**
     * This callback is triggered upon completion of the request to initialize the [PlayerManager].
     * Relevant for setup prior to [Playable] provided for the [PlayerManager].
     */
    fun onInitializeComplete(playerManager: PlayerManager)

    /**
     * This callback is triggered upon the request to initialize the player
     * instance for the [PlayerManager].
     */
    fun onPlayerProcessStart(playerManager: PlayerManager)

    /**
     * This callback is triggered upon completion of the request to initialize the player
     * instance for the [PlayerManager].
     */
    fun onPlayerProcessComplete(playerManager: PlayerManager)

    /**
     * This callback is triggered upon error of the request to initialize the player
     * instance for the [PlayerManager].
     */
    fun onPlayerProcessError(playerManager: PlayerManager, error: PlayerError)

    /**
     * This callback is triggered upon the request to teardown the player
     * instance for the [PlayerManager].
     */
    fun onPlayerDestroyStart(playerManager: PlayerManager)

    /**
     * This callback is triggered upon completion of the request to teardown the player
     * instance for the [PlayerManager].
     */
    fun onPlayerDestroyComplete(playerManager: PlayerManager)

    /**
     * This callback is triggered upon the request to initialize the [Playable] instance for the
     * [PlayerManager].
     */
    fun onPlayableProcessStart(playerManager: PlayerManager)

    /**
     * This callback is triggered upon completion of the request to initialize the [Playable]
     * instance for the [PlayerManager].
     */
    fun onPlayableProcessComplete(playerManager: PlayerManager, playable: Playable)

    /**
     * This callback is triggered upon error of the request to initialize the [Playable]
     * instance for the [PlayerManager].
     */
    fun onPlayableProcessError(playerManager: PlayerManager, error: PlayerError)

    /**
     * This callback is triggered when the playback of an active [Playable] instance in the
     * [PlayerManager] has started.
     */
    fun onPlaybackStart(playerManager: PlayerManager)

    /**
     * This callback is triggered when the playback of an active [Playable] instance in the
     * [PlayerManager] has encountered an error.
     */
    fun onPlaybackError(playerManager: PlayerManager, error: PlayerError)

    /**
     * This callback is triggered when the playback of an active [Playable] instance in the
     * [PlayerManager] has completed.
     */
    fun onPlaybackComplete(playerManager: PlayerManager)
}
