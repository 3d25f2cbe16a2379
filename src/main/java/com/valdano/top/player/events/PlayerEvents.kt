/*
 * Gathers the player's typed event signals into one collection. Each public property is a signal
 * built by EventSignal.create for one PlayerEventType, and each declares its own result type, so
 * code that knows which event it wants can subscribe to that property directly. The same signal
 * objects are also put in a map keyed by event type, and a generic EventCollection is built from
 * that map. Every collection-wide operation is forwarded to that collection, which lets one
 * handler observe every event along with its type. Kotlin runs property initializers from top to
 * bottom, so the map and everything built from it must stay below the signal declarations.
 */
package com.valdano.top.player.events

import com.valdano.top.std.events.BaseEventResult
import com.valdano.top.std.events.EventActionable
import com.valdano.top.std.events.EventCollection
import com.valdano.top.std.events.EventSignal
import com.valdano.top.std.events.EventSignalCollection
import com.valdano.top.std.events.SignalBinding

/**
 * The collection is keyed by PlayerEventType and hands every event's data out as the shared
 * BaseEventResult type. A listener that needs the specific fields must narrow the data itself,
 * using the event type it is given to pick the result class declared on the matching signal
 * property below.
 */
class PlayerEvents : EventCollection<PlayerEventType, BaseEventResult<PlayerEventType>> {
    /**
     * Each signal is bound at creation to exactly one event type, and eventMap stores it under
     * that same type. Adding a signal takes two edits: declare it here and add its pair to
     * eventMap. Without the second edit, the collection built from eventMap gets no reference to
     * the new signal, so each(), listen() and the other collection-wide calls do not cover it.
     */
    val playerStateChanged =
        EventSignal.create<PlayerEventType, PlayerStateChangedResult>(PlayerEventType.PLAYER_STATE_CHANGED)
    val viewStateChanged =
        EventSignal.create<PlayerEventType, ViewStateChangedResult>(PlayerEventType.VIEW_STATE_CHANGED)
    val playerInitialized =
        EventSignal.create<PlayerEventType, PlayerInitializedResult>(PlayerEventType.PLAYER_INITIALIZED)
    val playerReady = EventSignal.create<PlayerEventType, PlayerReadyResult>(PlayerEventType.PLAYER_READY)
    val playerListening =
        EventSignal.create<PlayerEventType, PlayerListeningResult>(PlayerEventType.PLAYER_LISTENING)
    val playerError = EventSignal.create<PlayerEventType, PlayerErrorResult>(PlayerEventType.PLAYER_ERROR)
    val contentStateChanged =
        EventSignal.create<PlayerEventType, ContentStateChangedResult>(PlayerEventType.CONTENT_STATE_CHANGED)
    val contentBeginning =
        EventSignal.create<PlayerEventType, ContentBeginningResult>(PlayerEventType.CONTENT_BEGINNING)
    val contentSetup = EventSignal.create<PlayerEventType, ContentSetupResult>(PlayerEventType.CONTENT_SETUP)
    val contentWaiting = EventSignal.create<PlayerEventType, ContentWaitingResult>(PlayerEventType.CONTENT_WAITING)
    val contentInterrupted =
        EventSignal.create<PlayerEventType, ContentInterruptedResult>(PlayerEventType.CONTENT_INTERRUPTED)
    val contentCompleted =
        EventSignal.create<PlayerEventType, ContentCompletedResult>(PlayerEventType.CONTENT_COMPLETED)
    val contentError = EventSignal.create<PlayerEventType, ContentErrorResult>(PlayerEventType.CONTENT_ERROR)
    val contentEnded = EventSignal.create<PlayerEventType, ContentEndedResult>(PlayerEventType.CONTENT_ENDED)
    val modelUpdated = EventSignal.create<PlayerEventType, ModelUpdatedResult>(PlayerEventType.MODEL_UPDATED)
    val muteChanged = EventSignal.create<PlayerEventType, MuteChangedResult>(PlayerEventType.MUTE_CHANGED)
    val volumeChanged = EventSignal.create<PlayerEventType, VolumeChangedResult>(PlayerEventType.VOLUME_CHANGED)
    val mediaStateChanged =
        EventSignal.create<PlayerEventType, MediaStateChangedResult>(PlayerEventType.MEDIA_STATE_CHANGED)
    val mediaStarting = EventSignal.create<PlayerEventType, MediaStartingResult>(PlayerEventType.MEDIA_STARTING)
    val mediaCommandReceived =
        EventSignal.create<PlayerEventType, MediaCommandReceivedResult>(PlayerEventType.MEDIA_COMMAND_RECEIVED)
    val mediaCommandRejected =
        EventSignal.create<PlayerEventType, MediaCommandRejectedResult>(PlayerEventType.MEDIA_COMMAND_REJECTED)
    val mediaLoaded = EventSignal.create<PlayerEventType, MediaLoadedResult>(PlayerEventType.MEDIA_LOADED)
    val mediaReady = EventSignal.create<PlayerEventType, MediaReadyResult>(PlayerEventType.MEDIA_READY)
    val mediaStarted = EventSignal.create<PlayerEventType, MediaStartedResult>(PlayerEventType.MEDIA_STARTED)
    val mediaStopped = EventSignal.create<PlayerEventType, MediaStoppedResult>(PlayerEventType.MEDIA_STOPPED)
    val mediaFinished = EventSignal.create<PlayerEventType, MediaFinishedResult>(PlayerEventType.MEDIA_FINISHED)
    val mediaError = EventSignal.create<PlayerEventType, MediaErrorResult>(PlayerEventType.MEDIA_ERROR)
    val mediaStalled = EventSignal.create<PlayerEventType, MediaStalledResult>(PlayerEventType.MEDIA_STALLED)
    val mediaBufferingStarted =
        EventSignal.create<PlayerEventType, MediaBufferingStartedResult>(PlayerEventType.MEDIA_BUFFERING_STARTED)
    val mediaBufferingFinished =
        EventSignal.create<PlayerEventType, MediaBufferingFinishedResult>(
            PlayerEventType.MEDIA_BUFFERING_FINISHED
        )
    val mediaSeekingStarted =
        EventSignal.create<PlayerEventType, MediaSeekingStartedResult>(PlayerEventType.MEDIA_SEEKING_STARTED)
    val mediaSeekingFinished =
        EventSignal.create<PlayerEventType, MediaSeekingFinishedResult>(PlayerEventType.MEDIA_SEEKING_FINISHED)
    val mediaRequestProfileChanged =
        EventSignal.create<PlayerEventType, MediaRequestProfileChangedResult>(PlayerEventType.MEDIA_REQUEST_PROFILE_CHANGED)
    val mediaProfileChanged =
        EventSignal.create<PlayerEventType, MediaProfileChangedResult>(PlayerEventType.MEDIA_PROFILE_CHANGED)
    val mediaTargetProfileChanged =
        EventSignal.create<PlayerEventType, MediaTargetProfileChangedResult>(
            PlayerEventType.MEDIA_TARGET_PROFILE_CHANGED
        )
    val mediaPaused = EventSignal.create<PlayerEventType, MediaPausedResult>(PlayerEventType.MEDIA_PAUSED)
    val mediaResumed = EventSignal.create<PlayerEventType, MediaResumedResult>(PlayerEventType.MEDIA_RESUMED)
    val mediaResized = EventSignal.create<PlayerEventType, MediaResizedResult>(PlayerEventType.MEDIA_RESIZED)
    val mediaAudioTrackAvailabilityChanged =
        EventSignal.create<PlayerEventType, MediaAudioTrackAvailabilityChangedResult>(
            PlayerEventType.MEDIA_AUDIO_TRACK_AVAILABILITY_CHANGED
        )
    val mediaAudioTrackSelected =
        EventSignal.create<PlayerEventType, MediaAudioTrackSelectedResult>(
            PlayerEventType.MEDIA_AUDIO_TRACK_SELECTED
        )

    val mediaTimedMetadataReceived =
        EventSignal.create<PlayerEventType, MediaTimedMetadataReceivedResult>(
            PlayerEventType.MEDIA_TIMED_METADATA_RECEIVED
        )

    val mediaTimeChanged =
        EventSignal.create<PlayerEventType, MediaTimeChangedResult>(PlayerEventType.MEDIA_TIME_CHANGED)
    val adStateChanged = EventSignal.create<PlayerEventType, AdStateChangedResult>(PlayerEventType.AD_STATE_CHANGED)
    /**
     * Several ad events share AdResult as their payload, so the payload alone does not say which
     * step fired. In a collection-wide handler, the eventType argument tells AD_LOADED,
     * AD_STARTING, AD_STARTED, AD_PAUSED, AD_RESUMED, AD_STOPPED and AD_FINISHED apart. In the
     * same way, AD_CREATIVE_STARTED and AD_CREATIVE_ENDED share AdCreativeResult.
     */
    val adLoaded = EventSignal.create<PlayerEventType, AdResult>(PlayerEventType.AD_LOADED)
    val adStarting = EventSignal.create<PlayerEventType, AdResult>(PlayerEventType.AD_STARTING)
    val adStarted = EventSignal.create<PlayerEventType, AdResult>(PlayerEventType.AD_STARTED)
    val adCreativeStarted =
        EventSignal.create<PlayerEventType, AdCreativeResult>(PlayerEventType.AD_CREATIVE_STARTED)
    val adTimeChanged = EventSignal.create<PlayerEventType, AdTimeChangedResult>(PlayerEventType.AD_TIME_CHANGED)
    val adPaused = EventSignal.create<PlayerEventType, AdResult>(PlayerEventType.AD_PAUSED)
    val adResumed = EventSignal.create<PlayerEventType, AdResult>(PlayerEventType.AD_RESUMED)
    val adCreativeEnded = EventSignal.create<PlayerEventType, AdCreativeResult>(PlayerEventType.AD_CREATIVE_ENDED)
    val adStopped = EventSignal.create<PlayerEventType, AdResult>(PlayerEventType.AD_STOPPED)
    val adFinished = EventSignal.create<PlayerEventType, AdResult>(PlayerEventType.AD_FINISHED)
    val adError = EventSignal.create<PlayerEventType, AdErrorResult>(PlayerEventType.AD_ERROR)
    /**
     * All six timeline marker signals carry TimelineMarkerResult. The four caption track signals
     * below carry CCTrackResult, and the four caption cue signals carry CCCueResult. Within each
     * group, only the event type tells the signals apart.
     */
    val timelineMarkerAdded =
        EventSignal.create<PlayerEventType, TimelineMarkerResult>(PlayerEventType.TIMELINE_MARKER_ADDED)
    val timelineMarkerApproaching =
        EventSignal.create<PlayerEventType, TimelineMarkerResult>(PlayerEventType.TIMELINE_MARKER_APPROACHING)
    val timelineMarkerActivated =
        EventSignal.create<PlayerEventType, TimelineMarkerResult>(PlayerEventType.TIMELINE_MARKER_ACTIVATED)
    val timelineMarkerFinishing =
        EventSignal.create<PlayerEventType, TimelineMarkerResult>(PlayerEventType.TIMELINE_MARKER_FINISHING)
    val timelineMarkerDeactivated =
        EventSignal.create<PlayerEventType, TimelineMarkerResult>(PlayerEventType.TIMELINE_MARKER_DEACTIVATED)
    val timelineMarkerRemoved =
        EventSignal.create<PlayerEventType, TimelineMarkerResult>(PlayerEventType.TIMELINE_MARKER_REMOVED)
    val lifecycleStateChanged =
        EventSignal.create<PlayerEventType, LifecycleStateChangedResult>(PlayerEventType.LIFECYCLE_STATE_CHANGED)
    val captionStateChanged =
        EventSignal.create<PlayerEventType, CCStateChangedResult>(PlayerEventType.CAPTIONS_STATE_CHANGED)
    val captionSettingsUpdated =
        EventSignal.create<PlayerEventType, CCSettingsUpdatedResult>(PlayerEventType.CAPTION_SETTINGS_UPDATED)
    val captionTrackAdded =
        EventSignal.create<PlayerEventType, CCTrackResult>(PlayerEventType.CAPTION_TRACK_ADDED)
    val captionTrackSelected =
        EventSignal.create<PlayerEventType, CCTrackResult>(PlayerEventType.CAPTION_TRACK_SELECTED)
    val captionTrackDeselected =
        EventSignal.create<PlayerEventType, CCTrackResult>(PlayerEventType.CAPTION_TRACK_DESELECTED)
    val captionTrackRemoved =
        EventSignal.create<PlayerEventType, CCTrackResult>(PlayerEventType.CAPTION_TRACK_REMOVED)
    val captionCueParsed = EventSignal.create<PlayerEventType, CCCueResult>(PlayerEventType.CAPTION_CUE_PARSED)
    val captionCueEntered = EventSignal.create<PlayerEventType, CCCueResult>(PlayerEventType.CAPTION_CUE_ENTERED)
    val captionCueExited = EventSignal.create<PlayerEventType, CCCueResult>(PlayerEventType.CAPTION_CUE_EXITED)
    val captionCueUpdated = EventSignal.create<PlayerEventType, CCCueResult>(PlayerEventType.CAPTION_CUE_UPDATED)
    val cueStateChanged = EventSignal.create<PlayerEventType, CueStateChangedResult>(PlayerEventType.CUE_STATE_CHANGED)
    val cueProcessed = EventSignal.create<PlayerEventType, CueProcessedResult>(PlayerEventType.CUE_PROCESSED)
    val cueActivated = EventSignal.create<PlayerEventType, CueActivatedResult>(PlayerEventType.CUE_ACTIVATED)
    val viewModeChanged = EventSignal.create<PlayerEventType, ViewModeChangedResult>(PlayerEventType.VIEW_MODE_CHANGED)
    val messageFromUI = EventSignal.create<PlayerEventType, UIMessageResult>(PlayerEventType.MESSAGE_FROM_UI)
    /**
     * This signal is declared before the picture-in-picture signals but is listed after them, as
     * the last eventMap entry. Because mapOf keeps insertion order, the map's values and the
     * events list follow the map's entry order, not the declaration order.
     */
    val hdmiConnectionStatusChanged =
        EventSignal.create<PlayerEventType, HdmiConnectionStatusChangedResult>(
            PlayerEventType.HDMI_CONNECTION_STATUS_CHANGED
        )

    val pictureInPictureEntered =
        EventSignal.create<PlayerEventType, PictureInPictureEnteredResult>(PlayerEventType.PICTURE_IN_PICTURE_ENTERED)

    val pictureInPictureExited =
        EventSignal.create<PlayerEventType, PictureInPictureExitedResult>(PlayerEventType.PICTURE_IN_PICTURE_EXITED)

    /**
     * Maps every event type to its signal, typed by the shared base result so that all signals fit
     * in one map. mapOf keeps insertion order and lets a later duplicate key replace an earlier
     * pair, so repeating a key would silently drop a signal and shrink length. With the 79
     * distinct keys listed here, each signal declared above appears exactly once.
     */
    private val eventMap = mapOf<PlayerEventType, EventSignal<PlayerEventType, BaseEventResult<PlayerEventType>>>(
        PlayerEventType.PLAYER_STATE_CHANGED to playerStateChanged,
        PlayerEventType.VIEW_STATE_CHANGED to viewStateChanged,
        PlayerEventType.PLAYER_INITIALIZED to playerInitialized,
        PlayerEventType.PLAYER_READY to playerReady,
        PlayerEventType.PLAYER_LISTENING to playerListening,
        PlayerEventType.PLAYER_ERROR to playerError,
        PlayerEventType.CONTENT_STATE_CHANGED to contentStateChanged,
        PlayerEventType.CONTENT_BEGINNING to contentBeginning,
        PlayerEventType.CONTENT_SETUP to contentSetup,
        PlayerEventType.CONTENT_WAITING to contentWaiting,
        PlayerEventType.CONTENT_INTERRUPTED to contentInterrupted,
        PlayerEventType.CONTENT_COMPLETED to contentCompleted,
        PlayerEventType.CONTENT_ERROR to contentError,
        PlayerEventType.CONTENT_ENDED to contentEnded,
        PlayerEventType.MODEL_UPDATED to modelUpdated,
        PlayerEventType.MUTE_CHANGED to muteChanged,
        PlayerEventType.VOLUME_CHANGED to volumeChanged,
        PlayerEventType.MEDIA_STATE_CHANGED to mediaStateChanged,
        PlayerEventType.MEDIA_STARTING to mediaStarting,
        PlayerEventType.MEDIA_COMMAND_RECEIVED to mediaCommandReceived,
        PlayerEventType.MEDIA_COMMAND_REJECTED to mediaCommandRejected,
        PlayerEventType.MEDIA_LOADED to mediaLoaded,
        PlayerEventType.MEDIA_READY to mediaReady,
        PlayerEventType.MEDIA_STARTED to mediaStarted,
        PlayerEventType.MEDIA_STOPPED to mediaStopped,
        PlayerEventType.MEDIA_FINISHED to mediaFinished,
        PlayerEventType.MEDIA_ERROR to mediaError,
        PlayerEventType.MEDIA_STALLED to mediaStalled,
        PlayerEventType.MEDIA_BUFFERING_STARTED to mediaBufferingStarted,
        PlayerEventType.MEDIA_BUFFERING_FINISHED to mediaBufferingFinished,
        PlayerEventType.MEDIA_SEEKING_STARTED to mediaSeekingStarted,
        PlayerEventType.MEDIA_SEEKING_FINISHED to mediaSeekingFinished,
        PlayerEventType.MEDIA_REQUEST_PROFILE_CHANGED to mediaRequestProfileChanged,
        PlayerEventType.MEDIA_PROFILE_CHANGED to mediaProfileChanged,
        PlayerEventType.MEDIA_TARGET_PROFILE_CHANGED to mediaTargetProfileChanged,
        PlayerEventType.MEDIA_PAUSED to mediaPaused,
        PlayerEventType.MEDIA_RESUMED to mediaResumed,
        PlayerEventType.MEDIA_RESIZED to mediaResized,
        PlayerEventType.MEDIA_AUDIO_TRACK_AVAILABILITY_CHANGED to mediaAudioTrackAvailabilityChanged,
        PlayerEventType.MEDIA_AUDIO_TRACK_SELECTED to mediaAudioTrackSelected,
        PlayerEventType.MEDIA_TIMED_METADATA_RECEIVED to mediaTimedMetadataReceived,
        PlayerEventType.MEDIA_TIME_CHANGED to mediaTimeChanged,
        PlayerEventType.AD_STATE_CHANGED to adStateChanged,
        PlayerEventType.AD_LOADED to adLoaded,
        PlayerEventType.AD_STARTING to adStarting,
        PlayerEventType.AD_STARTED to adStarted,
        PlayerEventType.AD_CREATIVE_STARTED to adCreativeStarted,
        PlayerEventType.AD_TIME_CHANGED to adTimeChanged,
        PlayerEventType.AD_PAUSED to adPaused,
        PlayerEventType.AD_RESUMED to adResumed,
        PlayerEventType.AD_CREATIVE_ENDED to adCreativeEnded,
        PlayerEventType.AD_STOPPED to adStopped,
        PlayerEventType.AD_FINISHED to adFinished,
        PlayerEventType.AD_ERROR to adError,
        PlayerEventType.TIMELINE_MARKER_ADDED to timelineMarkerAdded,
        PlayerEventType.TIMELINE_MARKER_APPROACHING to timelineMarkerApproaching,
        PlayerEventType.TIMELINE_MARKER_ACTIVATED to timelineMarkerActivated,
        PlayerEventType.TIMELINE_MARKER_FINISHING to timelineMarkerFinishing,
        PlayerEventType.TIMELINE_MARKER_DEACTIVATED to timelineMarkerDeactivated,
        PlayerEventType.TIMELINE_MARKER_REMOVED to timelineMarkerRemoved,
        PlayerEventType.LIFECYCLE_STATE_CHANGED to lifecycleStateChanged,
        PlayerEventType.CAPTIONS_STATE_CHANGED to captionStateChanged,
        PlayerEventType.CAPTION_SETTINGS_UPDATED to captionSettingsUpdated,
        PlayerEventType.CAPTION_TRACK_ADDED to captionTrackAdded,
        PlayerEventType.CAPTION_TRACK_SELECTED to captionTrackSelected,
        PlayerEventType.CAPTION_TRACK_DESELECTED to captionTrackDeselected,
        PlayerEventType.CAPTION_TRACK_REMOVED to captionTrackRemoved,
        PlayerEventType.CAPTION_CUE_PARSED to captionCueParsed,
        PlayerEventType.CAPTION_CUE_ENTERED to captionCueEntered,
        PlayerEventType.CAPTION_CUE_EXITED to captionCueExited,
        PlayerEventType.CAPTION_CUE_UPDATED to captionCueUpdated,
        PlayerEventType.CUE_STATE_CHANGED to cueStateChanged,
        PlayerEventType.CUE_PROCESSED to cueProcessed,
        PlayerEventType.CUE_ACTIVATED to cueActivated,
        PlayerEventType.VIEW_MODE_CHANGED to viewModeChanged,
        PlayerEventType.MESSAGE_FROM_UI to messageFromUI,
        PlayerEventType.PICTURE_IN_PICTURE_ENTERED to pictureInPictureEntered,
        PlayerEventType.PICTURE_IN_PICTURE_EXITED to pictureInPictureExited,
        PlayerEventType.HDMI_CONNECTION_STATUS_CHANGED to hdmiConnectionStatusChanged,
    )

    /**
     * Holds the map's values in insertion order, one per distinct key. In this class it is used
     * only to compute length.
     */
    private val events = eventMap.values.toList()
    /**
     * Derived from the map, so it counts distinct keys: 79 here. It changes only when an eventMap
     * pair is added or removed, not when a property is declared without a map entry.
     */
    override val length = events.size;

    // Generic collection over all signals; the collection operations below forward to it.
    private val delegate = EventCollection.create(eventMap);

    /**
     * Passes each signal to the handler through the delegate. It returns whatever the delegate
     * returns, not this PlayerEvents instance, so a chained call such as each { ...
     * }.unlistenAll() continues on the delegate's result.
     */
    override fun each(handler: (signal: EventSignal<PlayerEventType, out BaseEventResult<PlayerEventType>>) -> Unit): EventSignalCollection<PlayerEventType, BaseEventResult<PlayerEventType>> {
        return delegate.each(handler);
    }

    /**
     * Registers one handler for all signals through the delegate. The handler receives the event
     * type and the data typed as BaseEventResult. For example, for PlayerEventType.VOLUME_CHANGED
     * the data comes from volumeChanged, whose declared result type is VolumeChangedResult, so the
     * handler may narrow it to that type. Keep the returned SignalBinding so it can be passed to
     * unlisten later.
     */
    override fun listen(handler: (eventType: PlayerEventType, data: BaseEventResult<PlayerEventType>) -> Unit): SignalBinding {
        return delegate.listen(handler);
    }

    /**
     * Registers a list of EventActionable entries in the same way, forwarded unchanged. This class
     * does no check of its own, so an empty list goes to the delegate as it is.
     */
    override fun listen(actions: List<EventActionable<PlayerEventType, BaseEventResult<PlayerEventType>>>): SignalBinding {
        return delegate.listen(actions);
    }

    /**
     * The once form of handler registration. This class adds no counting or removal of its own, so
     * any one-shot behaviour and the returned binding come entirely from the delegate.
     */
    override fun once(handler: (eventType: PlayerEventType, data: BaseEventResult<PlayerEventType>) -> Unit): SignalBinding {
        return delegate.once(handler);
    }

    /**
     * The list form of once, forwarded unchanged to the delegate, which decides what happens to
     * each entry.
     */
    override fun once(actions: List<EventActionable<PlayerEventType, BaseEventResult<PlayerEventType>>>): SignalBinding {
        return delegate.once(actions);
    }

    /**
     * Clearing goes through the delegate, which only knows the signals placed in eventMap. This
     * class keeps no separate listener bookkeeping that would also need resetting.
     */
    override fun removeAllListeners(): EventSignalCollection<PlayerEventType, BaseEventResult<PlayerEventType>> {
        return delegate.removeAllListeners();
    }

    /**
     * Pass the SignalBinding returned by listen or once on this collection. The binding goes to
     * the delegate unchanged, so the delegate's own handling of a stale or unknown binding
     * applies.
     */
    override fun unlisten(binding: SignalBinding): EventSignalCollection<PlayerEventType, BaseEventResult<PlayerEventType>> {
        return delegate.unlisten(binding);
    }

    /**
     * A separate entry point from removeAllListeners, and it is also forwarded as it is. This
     * class does not define how the two differ, so any difference between them comes only from the
     * delegate.
     */
    override fun unlistenAll(): EventSignalCollection<PlayerEventType, BaseEventResult<PlayerEventType>> {
        return delegate.unlistenAll();
    }
}
