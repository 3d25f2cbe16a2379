/*
 * Implements Player over a nexus block bridge. Every public control method becomes a command sent
 * on the player command channel. Two bridge listeners bring work back. Player events feed, in
 * order, the raw signal, the model, the typed signals and the listeners. Media commands go to the
 * fullscreen handler or to a video engine built on first need. Construction sets the model's
 * context and config, subscribes to the activity lifecycle, and starts listening before sending
 * AddListener and Setup. destroy unwinds these steps.
 */
package com.valdano.top.player

import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import com.valdano.nexus.BlockBridge
import com.valdano.nexus.nexusPlatform
import com.valdano.nexus.util.CompositeCloseable
import com.valdano.top.player.bridge.BridgeCommandProducer
import com.valdano.top.player.bridge.BridgeWrapper
import com.valdano.top.player.bridge.MediaCommand
import com.valdano.top.player.bridge.PlayerCommand
import com.valdano.top.player.captions.CCLang
import com.valdano.top.player.captions.CCSettings
import com.valdano.top.player.captions.CCSettingsSource
import com.valdano.top.player.captions.CCTrack
import com.valdano.top.player.cms.ContentEntryData
import com.valdano.top.player.cms.ContentEntryOptionalData
import com.valdano.top.player.common.MediaJSONPlayData
import com.valdano.top.player.common.analytics.AnalyticsErrorData
import com.valdano.top.player.common.analytics.AnalyticsEventData
import com.valdano.top.player.common.model.ModelKeys
import com.valdano.top.player.common.model.PlayerModel
import com.valdano.top.player.config.PlayConfig
import com.valdano.top.player.config.PlayerConfig
import com.valdano.top.player.events.*
import com.valdano.top.player.lifecycle.PlayerLifecycleObserver
import com.valdano.top.player.lifecycle.PlayerLifecycleState
import com.valdano.top.player.ui.DefaultUI
import com.valdano.top.player.ui.UIManager
import com.valdano.top.player.utils.replaceInlineViewRef
import com.valdano.top.player.videoEngine.VideoEngine
import com.valdano.top.std.events.BaseEventResult
import com.valdano.top.std.events.EventSignal
import com.valdano.top.std.logger.TOPLog
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The native side of the player block. Commands go to the JavaScript player on [PLAYER_COMMAND_ID];
 * the player's events come back on [PLAYER_EVENT_ID] as {"type", "data"}, and the media commands
 * that it gives the video engine on [MEDIA_COMMAND_ID] as {"command", "args"}. The video engine, made at the
 * first media command, reports to the player on [VIDEO_ENGINE_EVENT_ID].
 */
@Suppress("UNCHECKED_CAST")
class PlayerBlockImpl(blockBridge: BlockBridge, config: Any?) : Player {
    private val logger = TOPLog.getLogger("PlayerBlockImpl")
    private val bridge = BridgeWrapper(blockBridge, Handler(Looper.getMainLooper()))
    /**
     * Holds both bridge listener registrations so destroy can close them together.
     */
    private val closeables = CompositeCloseable()
    /**
     * Copy-on-write lets listeners add or remove themselves while an event is being delivered:
     * each delivery walks a snapshot, so the iteration never breaks.
     */
    private val listeners = CopyOnWriteArrayList<PlayerListener>()

    override val events = PlayerEvents()
    override val rawEvent = EventSignal.create<String, RawEventResult>("rawEvent")
    override val model = PlayerModel()
    /**
     * When this is null, fullscreen requests from the player are dropped.
     */
    override var fullscreenHandler: PlayerFullscreenHandler? = null

    /**
     * The lambda supplies the view for the UI manager. The model's sub container is a map whose
     * "data" entry holds the view set by resolveContainers; anything else gives null.
     */
    private val uiManager = UIManager(this, ::DefaultUI) {
        (model.subContainer as? Map<*, *>)?.get("data") as? ViewGroup
    }
    private val lifecycleObserver = PlayerLifecycleObserver(this)
    /**
     * The block config must be a map; anything else throws ClassCastException during construction.
     */
    private val playerConfig = PlayerConfig.fromMap(config as Map<*, *>)
    /**
     * Wrapped as a Lazy so destroy can test whether the engine exists. The engine is built from
     * model.context and the container and config, and sends its events to the player on the video
     * engine event channel.
     */
    private val videoEngineDelegate = lazy {
        VideoEngine(model.context!!, playerConfig.container, playerConfig.config) { bridge.send(VIDEO_ENGINE_EVENT_ID, it.toBridgeCommand()) }
    }
    private val videoEngine by videoEngineDelegate

    init {
        // Falls back to the application context when the config has no container; Player.context
        // reads this value.
        model.context = playerConfig.container?.context ?: nexusPlatform.applicationContext
        // Stored before any command is sent, so the model holds the config from the moment
        // construction ends.
        model.data[ModelKeys.CONFIG] = playerConfig.config
        // Listening starts before AddListener and Setup go out, so replies to them always find a
        // listener registered. Payloads that are not maps are dropped.
        closeables.add(bridge.listen(PLAYER_EVENT_ID) { onEvent(it as? Map<String, Any?> ?: return@listen) })
        closeables.add(bridge.listen(MEDIA_COMMAND_ID) { onMediaCommand(it as? Map<*, *> ?: return@listen) })
        (model.context as? ComponentActivity)?.let { lifecycleObserver.subscribe(it) }
        send(PlayerCommand.AddListener)
        send(PlayerCommand.Setup(playerConfig))
        // The UI manager follows the model from then on: it attaches the UI to the sub container.
        if (playerConfig.config.uiConfig?.enabled == true) uiManager.initializeUI()
    }

    /**
     * All control commands share this channel; each command object builds its own bridge payload.
     */
    private fun send(command: BridgeCommandProducer) = bridge.send(PLAYER_COMMAND_ID, command.toBridgeCommand())

    /**
     * Raw listeners get every event; known ones are then parsed, the model takes its updates, and
     * the event's signal and typed listeners get the result.
     */
    private fun onEvent(event: Map<String, Any?>) {
        // Dispatched before the type is checked, so raw consumers also see events with an unknown
        // or missing type.
        rawEvent.dispatch(RawEventResult(event))
        listeners.forEach { (it as? RawEventsListener)?.onRawEvent(event) }
        // A missing or non-text type is looked up as the empty string. A null lookup ends delivery
        // here, after the raw consumers have run.
        val type = PlayerEventType.findByValue(event["type"] as? String ?: "") ?: return
        // Missing or non-map data becomes an empty map rather than stopping the event.
        val data = event["data"] as? Map<String, Any?> ?: emptyMap()
        // resolveContainers rewrites the change maps inside data in place. It must run before the
        // result is built from that same map, so the model and listeners get views rather than
        // references.
        if (type == PlayerEventType.MODEL_UPDATED) resolveContainers(data)
        // A null result drops the event. PlayerIgnoreEvent, matched by identity, is dropped as
        // well.
        val result = PlayerResultFactory.createPlayerResult(type, data) ?: return
        if (result === PlayerIgnoreEvent) return
        // The model is updated before any signal or listener runs, so they already read the new
        // state.
        if (result is ModelUpdatedResult) model.handleUpdates(result)
        // Each typed signal compares its own type, so only the signal for this event kind fires.
        events.each { if (it.type == type) it.dispatch(result) }
        listeners.forEach { notify(it, type, result) }
    }

    /**
     * The containers come back from the JavaScript side as references; the model keeps their views.
     */
    private fun resolveContainers(data: Map<String, Any?>) {
        (data["changed"] as? List<*>)?.forEach { change ->
            val property = (change as? Map<*, *>)?.get("property")
            // Only root and sub container changes carry view references; changes to other
            // properties are left as they are.
            if (property == ModelKeys.ROOT_CONTAINER.key || property == ModelKeys.SUB_CONTAINER.key) {
                // Replaces the references in place under both currentValue and previousValue, so
                // the caller's data map carries the views onward.
                replaceInlineViewRef(change as MutableMap<String, Any?>, listOf("currentValue", "previousValue")) {}
            }
        }
    }

    /**
     * Routes a result to the one callback that matches its event type, and only if the listener
     * implements that type's interface. Each cast relies on PlayerResultFactory having built the
     * matching result class for that type. Event types without a branch here still reach the
     * signals but no listener.
     */
    private fun notify(listener: PlayerListener, type: PlayerEventType, result: BaseEventResult<PlayerEventType>) {
        when (type) {
            PlayerEventType.MODEL_UPDATED -> (listener as? PlayerModelUpdatedListener)?.onModelUpdated(result as ModelUpdatedResult)
            PlayerEventType.PLAYER_STATE_CHANGED -> (listener as? PlayerStateChangedListener)?.onPlayerStateChanged(result as PlayerStateChangedResult)
            PlayerEventType.PLAYER_ERROR -> (listener as? PlayerErrorListener)?.onPlayerError(result as PlayerErrorResult)
            PlayerEventType.VIEW_STATE_CHANGED -> (listener as? ViewStateChangedListener)?.onViewStateChanged(result as ViewStateChangedResult)
            PlayerEventType.VIEW_MODE_CHANGED -> (listener as? PlayerViewModeChangedListener)?.onViewModeChanged(result as ViewModeChangedResult)
            PlayerEventType.VOLUME_CHANGED -> (listener as? PlayerVolumeChangedListener)?.onVolumeChanged(result as VolumeChangedResult)
            PlayerEventType.CONTENT_STATE_CHANGED -> (listener as? ContentStateChangedListener)?.onContentStateChanged(result as ContentStateChangedResult)
            PlayerEventType.CONTENT_BEGINNING -> (listener as? ContentBeginningListener)?.onContentBeginning(result as ContentBeginningResult)
            PlayerEventType.CONTENT_SETUP -> (listener as? ContentSetupListener)?.onContentSetup(result as ContentSetupResult)
            PlayerEventType.CONTENT_WAITING -> (listener as? ContentWaitingListener)?.onContentWaiting(result as ContentWaitingResult)
            PlayerEventType.CONTENT_INTERRUPTED -> (listener as? ContentInterruptedListener)?.onContentInterrupted(result as ContentInterruptedResult)
            PlayerEventType.CONTENT_COMPLETED -> (listener as? ContentCompletedListener)?.onContentCompleted(result as ContentCompletedResult)
            PlayerEventType.CONTENT_ERROR -> (listener as? ContentErrorListener)?.onContentError(result as ContentErrorResult)
            PlayerEventType.CONTENT_ENDED -> (listener as? ContentEndedListener)?.onContentEnded(result as ContentEndedResult)
            PlayerEventType.AD_STATE_CHANGED -> (listener as? PlayerAdStateChangedListener)?.onAdStateChanged(result as AdStateChangedResult)
            PlayerEventType.AD_LOADED -> (listener as? PlayerAdLoadedListener)?.onAdLoaded(result as AdResult)
            PlayerEventType.AD_STARTING -> (listener as? PlayerAdStartingListener)?.onAdStarting(result as AdResult)
            PlayerEventType.AD_STARTED -> (listener as? PlayerAdStartedListener)?.onAdStarted(result as AdResult)
            PlayerEventType.AD_PAUSED -> (listener as? PlayerAdPausedListener)?.onAdPaused(result as AdResult)
            PlayerEventType.AD_RESUMED -> (listener as? PlayerAdResumedListener)?.onAdResumed(result as AdResult)
            PlayerEventType.AD_STOPPED -> (listener as? PlayerAdStoppedListener)?.onAdStopped(result as AdResult)
            PlayerEventType.AD_FINISHED -> (listener as? PlayerAdFinishedListener)?.onAdFinished(result as AdResult)
            PlayerEventType.AD_CREATIVE_STARTED -> (listener as? PlayerAdCreativeStartedListener)?.onAdCreativeStarted(result as AdCreativeResult)
            PlayerEventType.AD_CREATIVE_ENDED -> (listener as? PlayerAdCreativeEndedListener)?.onAdCreativeEnded(result as AdCreativeResult)
            PlayerEventType.AD_TIME_CHANGED -> (listener as? PlayerAdTimeChangedListener)?.onAdTimeChanged(result as AdTimeChangedResult)
            PlayerEventType.AD_ERROR -> (listener as? PlayerAdErrorListener)?.onAdError(result as AdErrorResult)
            PlayerEventType.TIMELINE_MARKER_ADDED -> (listener as? PlayerTimelineMarkerAddedListener)?.onTimelineMarkerAdded(result as TimelineMarkerResult)
            PlayerEventType.TIMELINE_MARKER_APPROACHING -> (listener as? PlayerTimelineMarkerApproachingListener)?.onTimelineMarkerApproaching(result as TimelineMarkerResult)
            PlayerEventType.TIMELINE_MARKER_ACTIVATED -> (listener as? PlayerTimelineMarkerActivatedListener)?.onTimelineMarkerActivated(result as TimelineMarkerResult)
            PlayerEventType.TIMELINE_MARKER_FINISHING -> (listener as? PlayerTimelineMarkerFinishingListener)?.onTimelineMarkerFinishing(result as TimelineMarkerResult)
            PlayerEventType.TIMELINE_MARKER_DEACTIVATED -> (listener as? PlayerTimelineMarkerDeactivatedListener)?.onTimelineMarkerDeactivated(result as TimelineMarkerResult)
            PlayerEventType.TIMELINE_MARKER_REMOVED -> (listener as? PlayerTimelineMarkerRemovedListener)?.onTimelineMarkerRemoved(result as TimelineMarkerResult)
            PlayerEventType.CAPTIONS_STATE_CHANGED -> (listener as? PlayerCCStateChangedListener)?.onCCStateChanged(result as CCStateChangedResult)
            PlayerEventType.CAPTION_SETTINGS_UPDATED -> (listener as? PlayerCCSettingsUpdatedListener)?.onCCSettingsUpdated(result as CCSettingsUpdatedResult)
            PlayerEventType.CAPTION_TRACK_ADDED -> (listener as? PlayerCCTrackAddedListener)?.onCCTrackAdded(result as CCTrackResult)
            PlayerEventType.CAPTION_TRACK_REMOVED -> (listener as? PlayerCCTrackRemovedListener)?.onCCTrackRemoved(result as CCTrackResult)
            PlayerEventType.CAPTION_TRACK_SELECTED -> (listener as? PlayerCCTrackSelectedListener)?.onCCTrackSelected(result as CCTrackResult)
            PlayerEventType.CAPTION_TRACK_DESELECTED -> (listener as? PlayerCCTrackDeselectedListener)?.onCCTrackDeselected(result as CCTrackResult)
            PlayerEventType.CAPTION_CUE_PARSED -> (listener as? PlayerCCCueParsedListener)?.onCCCueParsed(result as CCCueResult)
            PlayerEventType.CAPTION_CUE_ENTERED -> (listener as? PlayerCCCueEnteredListener)?.onCCCueEntered(result as CCCueResult)
            PlayerEventType.CAPTION_CUE_EXITED -> (listener as? PlayerCCCueExitedListener)?.onCCCueExited(result as CCCueResult)
            PlayerEventType.CAPTION_CUE_UPDATED -> (listener as? PlayerCCCueUpdatedListener)?.onCCCueUpdated(result as CCCueResult)
            PlayerEventType.CUE_STATE_CHANGED -> (listener as? PlayerCueStateChangedListener)?.onCueStateChanged(result as CueStateChangedResult)
            PlayerEventType.CUE_PROCESSED -> (listener as? PlayerCueProcessedListener)?.onCueProcessed(result as CueProcessedResult)
            PlayerEventType.CUE_ACTIVATED -> (listener as? PlayerCueActivatedListener)?.onCueActivated(result as CueActivatedResult)
            else -> {}
        }
    }

    /**
     * Fullscreen requests go to the fullscreen handler; the other commands are the video engine's.
     */
    private fun onMediaCommand(data: Map<*, *>) {
        // A missing name is looked up as the empty string, and a null lookup is logged as unknown.
        // Every other known command goes to the video engine with its args list, or an empty list.
        // The first such command is what builds the engine.
        when (val command = MediaCommand.findByValue(data["command"] as? String ?: "")) {
            // The handler's Boolean reply is ignored here.
            MediaCommand.ENTER_FULLSCREEN -> fullscreenHandler?.onFullscreenRequested()
            MediaCommand.EXIT_FULLSCREEN -> fullscreenHandler?.onFullscreenExitRequested()
            null -> logger.warning("Unknown media command ${data["command"]}")
            else -> videoEngine.onMediaCommand(command, data["args"] as? List<Any> ?: emptyList())
        }
    }

    /**
     * addIfAbsent means adding the same listener twice has no effect, so it is never notified
     * twice for one event.
     */
    override fun addListener(listener: PlayerListener) {
        listeners.addIfAbsent(listener)
    }

    override fun removeListener(listener: PlayerListener) {
        // Removing a listener that was never added does nothing.
        listeners.remove(listener)
    }

    /**
     * Each control method below maps to exactly one command and sends it without reading any
     * reply; its effects arrive later as events and model changes.
     */
    override fun attach(container: ViewGroup) = send(PlayerCommand.Attach(container))
    /**
     * An override cannot declare a default, so callers get the interface's default of false.
     */
    override fun detach(exitFullscreenOnDetach: Boolean) = send(PlayerCommand.Detach(exitFullscreenOnDetach))
    override fun play(data: ContentEntryData, options: ContentEntryOptionalData) = send(PlayerCommand.Play(data, options))
    override fun play(data: Map<String, Any>, options: Map<String, Any>) = send(PlayerCommand.PlayWithMap(data, options))
    override fun playByMediaJSON(data: MediaJSONPlayData, options: ContentEntryOptionalData) = send(PlayerCommand.PlayByMediaJSON(data, options))
    override fun pause() = send(PlayerCommand.Pause)
    override fun resume() = send(PlayerCommand.Resume)
    override fun replay() = send(PlayerCommand.Replay)
    override fun stop() = send(PlayerCommand.Stop)
    override fun seek(time: Double) = send(PlayerCommand.Seek(time))
    override fun seekToLive() = send(PlayerCommand.SeekLive)
    override fun mute() = send(PlayerCommand.Mute)
    override fun unmute() = send(PlayerCommand.Unmute)
    override fun setVolume(volume: Double) = send(PlayerCommand.SetVolume(volume))
    override fun enterFullscreen() = send(PlayerCommand.EnterFullscreen)
    override fun exitFullscreen() = send(PlayerCommand.ExitFullscreen)
    override fun enterPictureInPicture() = send(PlayerCommand.EnterPictureInPicture)
    override fun exitPictureInPicture() = send(PlayerCommand.ExitPictureInPicture)
    override fun updateConfig(config: PlayConfig) = send(PlayerCommand.UpdateConfig(config))
    override fun updateConfig(config: Map<String, Any>) = send(PlayerCommand.UpdateConfigWithMap(config))
    override fun requestThumbnail(time: Double) = send(PlayerCommand.ThumbnailRequested(time))
    override fun selectCaptionTrack(track: CCTrack) = send(PlayerCommand.CaptionsSelectTrack(track))
    override fun selectCaptionTrack(lang: CCLang) = send(PlayerCommand.CaptionsSelectTrackByLang(lang))
    override fun setCaptionsEnabled(enabled: Boolean) = send(PlayerCommand.CaptionsSetEnabled(enabled))
    override fun updateCaptionSettings(source: CCSettingsSource, settings: CCSettings) = send(PlayerCommand.CaptionsUpdateSettings(source, settings))
    override fun setMediaProfile(mediaProfileId: String) = send(PlayerCommand.SetMediaProfile(mediaProfileId))
    override fun setPlayerMode(state: PlayerLifecycleState) = send(PlayerCommand.SetPlayerMode(state))
    override fun sendMessageToUI(name: String, payload: Map<String, Any>) = send(PlayerCommand.SendMessageToUI(name, payload))
    override fun processCommand(command: Map<String, Any>) = send(PlayerCommand.ProcessCommand(command))
    override fun reportError(error: AnalyticsErrorData) = send(PlayerCommand.ReportError(error))
    override fun reportEvent(event: AnalyticsEventData) = send(PlayerCommand.ReportEvent(event))

    /**
     * Closes the bridge, which ends the JavaScript player too.
     */
    override fun destroy() {
        (model.context as? ComponentActivity)?.let { lifecycleObserver.unsubscribe(it) }
        uiManager.destroy()
        // Checking isInitialized keeps destroy from building an engine, with its context and
        // container, only to destroy it at once.
        if (videoEngineDelegate.isInitialized()) videoEngine.destroy()
        // Listeners are cleared before the bridge listeners close, so events arriving during the
        // rest of teardown no longer reach them.
        listeners.clear()
        // Closes the two bridge listeners registered in init.
        closeables.close()
        // The bridge goes last, after the UI and engine that could still send on it have been
        // stopped.
        bridge.close()
    }

    companion object {
        /**
         * These channel names must match the ones the JavaScript side uses. The player and the
         * video engine each have separate command and event channels.
         */
        const val PLAYER_COMMAND_ID = "Player::command"
        const val PLAYER_EVENT_ID = "Player::event"
        const val MEDIA_COMMAND_ID = "VideoEngine::command"
        const val VIDEO_ENGINE_EVENT_ID = "VideoEngine::event"
    }
}
