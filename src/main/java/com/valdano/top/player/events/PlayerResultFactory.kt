/*
 * Maps each player event type to a typed result object by handing the event's raw data map to the
 * matching result class's fromMap parser. The caller gets back a BaseEventResult for the event,
 * the shared PlayerIgnoreEvent object for the two types whose data is not parsed, or null for
 * types with no branch. Several event types share one result class, so the result alone does not
 * always say which event fired, and the caller still holds the type it passed in. No state is kept
 * between calls.
 */
package com.valdano.top.player.events

import com.valdano.top.std.events.BaseEventResult

/**
 * Factory class for creating BaseEventResult subclasses for Player events.
 */
object PlayerResultFactory {

  /**
   * Creates a specific BaseEventResult subclass based on the event type and data.
   * 
   * @param type The type of event
   * @param data The raw data map from the event
   * @return A BaseEventResult subclass instance or null if the event type is not supported
   */
  fun createPlayerResult(type: PlayerEventType, data: Map<String, Any?>): BaseEventResult<PlayerEventType>? {
    // The when is an expression whose value is returned directly; each branch passes the whole map
    // to its parser, which picks out only the keys it needs.
    return when (type) {
      // Model events
      PlayerEventType.MODEL_UPDATED -> ModelUpdatedResult.fromMap(data)

      // Player State and Lifecycle events
      PlayerEventType.PLAYER_STATE_CHANGED -> PlayerStateChangedResult.fromMap(data)
      PlayerEventType.PLAYER_ERROR -> PlayerErrorResult.fromMap(data)
      PlayerEventType.PLAYER_INITIALIZED -> PlayerInitializedResult.fromMap(data)
      PlayerEventType.PLAYER_READY -> PlayerReadyResult.fromMap(data)
      PlayerEventType.PLAYER_LISTENING -> PlayerListeningResult.fromMap(data)

      // Content State events
      PlayerEventType.CONTENT_STATE_CHANGED -> ContentStateChangedResult.fromMap(data)
      PlayerEventType.CONTENT_BEGINNING -> ContentBeginningResult.fromMap(data)
      PlayerEventType.CONTENT_SETUP -> ContentSetupResult.fromMap(data)
      PlayerEventType.CONTENT_WAITING -> ContentWaitingResult.fromMap(data)

      // Sound events
      PlayerEventType.MUTE_CHANGED -> MuteChangedResult.fromMap(data)
      PlayerEventType.VOLUME_CHANGED -> VolumeChangedResult.fromMap(data)

      // Media State and Modes
      PlayerEventType.MEDIA_COMMAND_RECEIVED -> MediaCommandReceivedResult.fromMap(data)
      PlayerEventType.MEDIA_COMMAND_REJECTED -> MediaCommandRejectedResult.fromMap(data)
      PlayerEventType.MEDIA_STATE_CHANGED -> MediaStateChangedResult.fromMap(data)
      PlayerEventType.MEDIA_STARTING -> MediaStartingResult.fromMap(data)
      PlayerEventType.MEDIA_LOADED -> MediaLoadedResult.fromMap(data)
      PlayerEventType.MEDIA_READY -> MediaReadyResult.fromMap(data)
      PlayerEventType.MEDIA_STARTED -> MediaStartedResult.fromMap(data)
      PlayerEventType.MEDIA_TIME_CHANGED -> MediaTimeChangedResult.fromMap(data)
      PlayerEventType.MEDIA_STOPPED -> MediaStoppedResult.fromMap(data)
      PlayerEventType.MEDIA_FINISHED -> MediaFinishedResult.fromMap(data)
      PlayerEventType.MEDIA_ERROR -> MediaErrorResult.fromMap(data)

      // Media Advanced Modes
      PlayerEventType.MEDIA_STALLED -> MediaStalledResult.fromMap(data)
      // Buffering and seeking split start and finish into distinct classes, unlike the ad, marker
      // and caption groups below, which reuse one class for many types.
      PlayerEventType.MEDIA_BUFFERING_STARTED -> MediaBufferingStartedResult.fromMap(data)
      PlayerEventType.MEDIA_BUFFERING_FINISHED -> MediaBufferingFinishedResult.fromMap(data)
      PlayerEventType.MEDIA_SEEKING_STARTED -> MediaSeekingStartedResult.fromMap(data)
      PlayerEventType.MEDIA_SEEKING_FINISHED -> MediaSeekingFinishedResult.fromMap(data)
      PlayerEventType.MEDIA_REQUEST_PROFILE_CHANGED -> MediaRequestProfileChangedResult.fromMap(data)
      PlayerEventType.MEDIA_PROFILE_CHANGED -> MediaProfileChangedResult.fromMap(data)
      PlayerEventType.MEDIA_TARGET_PROFILE_CHANGED -> MediaTargetProfileChangedResult.fromMap(data)
      PlayerEventType.MEDIA_PAUSED -> MediaPausedResult.fromMap(data)
      PlayerEventType.MEDIA_RESUMED -> MediaResumedResult.fromMap(data)
      PlayerEventType.MEDIA_RESIZED -> MediaResizedResult.fromMap(data)
      PlayerEventType.MEDIA_AUDIO_TRACK_AVAILABILITY_CHANGED -> MediaAudioTrackAvailabilityChangedResult.fromMap(data)
      PlayerEventType.MEDIA_AUDIO_TRACK_SELECTED -> MediaAudioTrackSelectedResult.fromMap(data)
      // Timed metadata parsing returns the PlayerIgnoreEvent object itself, so its data map is
      // never read; the received variant on the next line is parsed normally.
      PlayerEventType.MEDIA_TIMED_METADATA_PARSED -> PlayerIgnoreEvent
      PlayerEventType.MEDIA_TIMED_METADATA_RECEIVED -> MediaTimedMetadataReceivedResult.fromMap(data)

      // Ad events
      PlayerEventType.AD_STATE_CHANGED -> AdStateChangedResult.fromMap(data)
      // Seven ad events (loaded, starting, started, paused, resumed, stopped, finished) all parse
      // with AdResult; creative start and end share AdCreativeResult, while time change, state
      // change and error each have their own parser.
      PlayerEventType.AD_LOADED -> AdResult.fromMap(data)
      PlayerEventType.AD_STARTING -> AdResult.fromMap(data)
      PlayerEventType.AD_STARTED -> AdResult.fromMap(data)
      PlayerEventType.AD_CREATIVE_STARTED -> AdCreativeResult.fromMap(data)
      PlayerEventType.AD_TIME_CHANGED -> AdTimeChangedResult.fromMap(data)
      PlayerEventType.AD_PAUSED -> AdResult.fromMap(data)
      PlayerEventType.AD_RESUMED -> AdResult.fromMap(data)
      PlayerEventType.AD_CREATIVE_ENDED -> AdCreativeResult.fromMap(data)
      PlayerEventType.AD_STOPPED -> AdResult.fromMap(data)
      PlayerEventType.AD_FINISHED -> AdResult.fromMap(data)
      PlayerEventType.AD_ERROR -> AdErrorResult.fromMap(data)

      // Timeline Markers events
      PlayerEventType.TIMELINE_MARKER_ADDED -> TimelineMarkerResult.fromMap(data)
      PlayerEventType.TIMELINE_MARKER_APPROACHING -> TimelineMarkerResult.fromMap(data)
      PlayerEventType.TIMELINE_MARKER_ACTIVATED -> TimelineMarkerResult.fromMap(data)
      PlayerEventType.TIMELINE_MARKER_FINISHING -> TimelineMarkerResult.fromMap(data)
      PlayerEventType.TIMELINE_MARKER_DEACTIVATED -> TimelineMarkerResult.fromMap(data)
      PlayerEventType.TIMELINE_MARKER_REMOVED -> TimelineMarkerResult.fromMap(data)

      // Closed Captions events
      PlayerEventType.CAPTIONS_STATE_CHANGED -> CCStateChangedResult.fromMap(data)
      PlayerEventType.CAPTION_SETTINGS_UPDATED -> CCSettingsUpdatedResult.fromMap(data)
      // Track add, remove, select and deselect share CCTrackResult, and the four cue events below
      // share CCCueResult.
      PlayerEventType.CAPTION_TRACK_ADDED -> CCTrackResult.fromMap(data)
      PlayerEventType.CAPTION_TRACK_REMOVED -> CCTrackResult.fromMap(data)
      PlayerEventType.CAPTION_TRACK_SELECTED -> CCTrackResult.fromMap(data)
      PlayerEventType.CAPTION_TRACK_DESELECTED -> CCTrackResult.fromMap(data)
      PlayerEventType.CAPTION_CUE_PARSED -> CCCueResult.fromMap(data)
      PlayerEventType.CAPTION_CUE_ENTERED -> CCCueResult.fromMap(data)
      PlayerEventType.CAPTION_CUE_EXITED -> CCCueResult.fromMap(data)
      PlayerEventType.CAPTION_CUE_UPDATED -> CCCueResult.fromMap(data)

      // Content State (part 2) events
      PlayerEventType.CONTENT_INTERRUPTED -> ContentInterruptedResult.fromMap(data)
      PlayerEventType.CONTENT_COMPLETED -> ContentCompletedResult.fromMap(data)
      // Content errors parse with ContentErrorResult, which is separate from PlayerErrorResult and
      // MediaErrorResult used for the player and media error events above.
      PlayerEventType.CONTENT_ERROR -> ContentErrorResult.fromMap(data)
      PlayerEventType.CONTENT_ENDED -> ContentEndedResult.fromMap(data)

      // Cue State events
      PlayerEventType.CUE_STATE_CHANGED -> CueStateChangedResult.fromMap(data)
      PlayerEventType.CUE_PROCESSED -> CueProcessedResult.fromMap(data)
      PlayerEventType.CUE_ACTIVATED -> CueActivatedResult.fromMap(data)

      // View State events
      PlayerEventType.VIEW_MODE_CHANGED -> ViewModeChangedResult.fromMap(data)
      PlayerEventType.VIEW_STATE_CHANGED -> ViewStateChangedResult.fromMap(data)

      // Lifecycle State
      PlayerEventType.LIFECYCLE_STATE_CHANGED -> LifecycleStateChangedResult.fromMap(data)

      // Mock (Testing) Player State events
      PlayerEventType.MOCK_MESSAGE_TRIGGERED -> PlayerIgnoreEvent

      // UI Messaging (additional)
      PlayerEventType.MESSAGE_FROM_UI -> UIMessageResult.fromMap(data)
      // Both directions of UI messaging use UIMessageResult, which keeps only name and payload, so
      // the direction is known only from the type.
      PlayerEventType.MESSAGE_TO_UI -> UIMessageResult.fromMap(data)

      // Picture-in-picture enter and exit and the HDMI status change sit under no group header;
      // any type not matched here or above falls to else and yields null rather than throwing.
      PlayerEventType.PICTURE_IN_PICTURE_ENTERED -> PictureInPictureEnteredResult.fromMap(data)
      PlayerEventType.PICTURE_IN_PICTURE_EXITED -> PictureInPictureExitedResult.fromMap(data)
      PlayerEventType.HDMI_CONNECTION_STATUS_CHANGED -> HdmiConnectionStatusChangedResult.fromMap(data)

      else -> null
    }
  }
}
