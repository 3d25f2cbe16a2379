/*
 * Wraps a typed callback for one player event in a subclass of a sealed class and attaches it to
 * an event signal. A caller builds a subclass such as MediaPaused with a lambda that takes that
 * event's result type. The caller then passes an EventSignal and a BindingType to bind. bind reads
 * the signal's PlayerEventType and checks that the receiver is the subclass paired with that type.
 * It widens the handler to a function of BaseEventResult<PlayerEventType> and hands it to
 * bindBinding, which registers it through listen or once and returns the SignalBinding. A mismatch
 * between signal type and subclass yields null rather than a binding, so callers must check the
 * result.
 */
package com.valdano.top.player.events

import com.valdano.top.std.events.BaseEventResult
import com.valdano.top.std.events.BindingType
import com.valdano.top.std.events.EventActionable
import com.valdano.top.std.events.EventSignal
import com.valdano.top.std.events.SignalBinding

/**
 * Each subclass holds only its handler, kept internal so code in the same module can read it while
 * outside callers can only construct the action. Being sealed, the set of actions is fixed to the
 * nested classes below. The pairing with PlayerEventType values is kept by hand in the when of
 * bind, so a subclass with no branch of its own can never be bound: bind returns null for it on
 * every signal. Handlers return Unit, so a binding passes no value back to the signal.
 */
sealed class PlayerAction: EventActionable<PlayerEventType, BaseEventResult<PlayerEventType>>{

    // -------------------------------------------------------------------------
    // # Models
    // -------------------------------------------------------------------------

    class ModelUpdated(internal val handler: (event: ModelUpdatedResult) -> Unit): PlayerAction()

    // -------------------------------------------------------------------------
    // # Player Lifecycle
    // -------------------------------------------------------------------------

    class PlayerStateChanged(internal val handler: (event: PlayerStateChangedResult) -> Unit): PlayerAction()

    /**
     * Bound only to PLAYER_ERROR signals. A MediaError, AdError or ContentError action is a
     * separate subclass and never matches that branch, even though all four report errors.
     */
    class PlayerError(internal val handler: (event: PlayerErrorResult) -> Unit): PlayerAction()

    /**
     * bind pairs this only with PLAYER_INITIALIZED, and PlayerReady only with PLAYER_READY. One
     * action can therefore never be attached to both signals; a caller wanting both builds two
     * actions.
     */
    class PlayerInitialized(internal val handler: (event: PlayerInitializedResult) -> Unit): PlayerAction()

    class PlayerReady(internal val handler: (event: PlayerReadyResult) -> Unit): PlayerAction()

    class PlayerListening(internal val handler: (event: PlayerListeningResult) -> Unit): PlayerAction()

    // -------------------------------------------------------------------------
    // # Content
    // -------------------------------------------------------------------------

    class ContentStateChanged(internal val handler: (event: ContentStateChangedResult) -> Unit): PlayerAction()

    /**
     * ContentBeginning, ContentSetup and ContentWaiting each carry their own result type. Their
     * branches in bind differ only in the enum constant and the subclass checked.
     */
    class ContentBeginning(internal val handler: (event: ContentBeginningResult) -> Unit): PlayerAction()

    class ContentSetup(internal val handler: (event: ContentSetupResult) -> Unit): PlayerAction()

    class ContentWaiting(internal val handler: (event: ContentWaitingResult) -> Unit): PlayerAction()

    // -------------------------------------------------------------------------
    // # Volume
    // -------------------------------------------------------------------------

    class VolumeChanged(internal val handler: (event: VolumeChangedResult) -> Unit): PlayerAction()

    /**
     * MuteChanged is paired with MUTE_CHANGED and VolumeChanged with VOLUME_CHANGED. Binding
     * either to the other's signal returns null.
     */
    class MuteChanged(internal val handler: (event: MuteChangedResult) -> Unit): PlayerAction()

    // -------------------------------------------------------------------------
    // # Media State
    // -------------------------------------------------------------------------

    class MediaCommandReceived(internal val handler: (event: MediaCommandReceivedResult) -> Unit): PlayerAction()

    class MediaCommandRejected(internal val handler: (event: MediaCommandRejectedResult) -> Unit): PlayerAction()

    /**
     * A broad state-change action exists alongside the fine-grained media actions, but each action
     * binds to exactly one event type. A caller wanting both MEDIA_STATE_CHANGED and, say,
     * MEDIA_PAUSED needs two actions bound to two signals.
     */
    class MediaStateChanged(internal val handler: (event: MediaStateChangedResult) -> Unit): PlayerAction()

    class MediaStarting(internal val handler: (event: MediaStartingResult) -> Unit): PlayerAction()

    class MediaLoaded(internal val handler: (event: MediaLoadedResult) -> Unit): PlayerAction()

    class MediaStarted(internal val handler: (event: MediaStartedResult) -> Unit): PlayerAction()

    class MediaBufferingStarted(internal val handler: (event: MediaBufferingStartedResult) -> Unit): PlayerAction()

    class MediaBufferingFinished(internal val handler: (event: MediaBufferingFinishedResult) -> Unit): PlayerAction()

    class MediaSeekingStarted(internal val handler: (event: MediaSeekingStartedResult) -> Unit): PlayerAction()

    class MediaSeekingFinished(internal val handler: (event: MediaSeekingFinishedResult) -> Unit): PlayerAction()

    class MediaRequestProfileChanged(internal val handler: (event: MediaRequestProfileChangedResult) -> Unit): PlayerAction()

    class MediaProfileChanged(internal val handler: (event: MediaProfileChangedResult) -> Unit): PlayerAction()

    class MediaTargetProfileChanged(internal val handler: (event: MediaTargetProfileChangedResult) -> Unit): PlayerAction()

    /**
     * The handler receives a MediaTimeChangedResult for each event the signal delivers while bound
     * with Listen. With once it is called for at most the single event that signal's once
     * delivers.
     */
    class MediaTimeChanged(internal val handler: (event: MediaTimeChangedResult) -> Unit): PlayerAction()

    class MediaPaused(internal val handler: (event: MediaPausedResult) -> Unit): PlayerAction()

    class MediaResumed(internal val handler: (event: MediaResumedResult) -> Unit): PlayerAction()

    class MediaResized(internal val handler: (event: MediaResizedResult) -> Unit): PlayerAction()

    class MediaStopped(internal val handler: (event: MediaStoppedResult) -> Unit): PlayerAction()

    class MediaTimedMetadataReceived(internal val handler: (event: MediaTimedMetadataReceivedResult) -> Unit): PlayerAction()

    class MediaFinished(internal val handler: (event: MediaFinishedResult) -> Unit): PlayerAction()

    /**
     * MediaError's handler takes MediaErrorResult, unlike AdError and PlayerError. Each error
     * subclass is matched by its own branch in bind.
     */
    class MediaError(internal val handler: (event: MediaErrorResult) -> Unit): PlayerAction()

    class MediaStalled(internal val handler: (event: MediaStalledResult) -> Unit): PlayerAction()

    class MediaAudioTrackAvailabilityChanged(internal val handler: (event: MediaAudioTrackAvailabilityChangedResult) -> Unit): PlayerAction()

    class MediaAudioTrackSelected(internal val handler: (event: MediaAudioTrackSelectedResult) -> Unit): PlayerAction()

    // -------------------------------------------------------------------------
    // # Ads
    // -------------------------------------------------------------------------

    class AdStateChanged(internal val handler: (event: AdStateChangedResult) -> Unit): PlayerAction()

    /**
     * AdLoaded, AdStarting, AdStarted, AdPaused, AdResumed, AdStopped and AdFinished all take
     * AdResult, so the subclass, not the handler type, chooses the event. For example, an AdPaused
     * passed to bind with an AD_RESUMED signal fails the as? check in that branch and returns
     * null, although its handler would accept the same result type.
     */
    class AdLoaded(internal val handler: (event: AdResult) -> Unit): PlayerAction()

    class AdStarting(internal val handler: (event: AdResult) -> Unit): PlayerAction()

    class AdStarted(internal val handler: (event: AdResult) -> Unit): PlayerAction()

    /**
     * AdCreativeStarted and AdCreativeEnded share AdCreativeResult. bind pairs them with
     * AD_CREATIVE_STARTED and AD_CREATIVE_ENDED respectively.
     */
    class AdCreativeStarted(internal val handler: (event: AdCreativeResult) -> Unit): PlayerAction()

    /**
     * Of the ad actions, only this one takes AdTimeChangedResult, and only AD_TIME_CHANGED signals
     * accept it.
     */
    class AdTimeChanged(internal val handler: (event: AdTimeChangedResult) -> Unit): PlayerAction()

    class AdPaused(internal val handler: (event: AdResult) -> Unit): PlayerAction()

    class AdResumed(internal val handler: (event: AdResult) -> Unit): PlayerAction()

    class AdCreativeEnded(internal val handler: (event: AdCreativeResult) -> Unit): PlayerAction()

    class AdStopped(internal val handler: (event: AdResult) -> Unit): PlayerAction()

    class AdFinished(internal val handler: (event: AdResult) -> Unit): PlayerAction()

    /**
     * AdError takes its own AdErrorResult and is matched only by the AD_ERROR branch.
     */
    class AdError(internal val handler: (event: AdErrorResult) -> Unit): PlayerAction()

    // -------------------------------------------------------------------------
    // # Timeline Marker
    // -------------------------------------------------------------------------

    class TimelineMarkerAdded(internal val handler: (event: TimelineMarkerResult) -> Unit): PlayerAction()

    /**
     * All six timeline marker actions take TimelineMarkerResult. The same lambda can be wrapped in
     * TimelineMarkerApproaching and in TimelineMarkerActivated, and each wrapper then binds to a
     * different event.
     */
    class TimelineMarkerApproaching(internal val handler: (event: TimelineMarkerResult) -> Unit): PlayerAction()

    class TimelineMarkerActivated(internal val handler: (event: TimelineMarkerResult) -> Unit): PlayerAction()

    class TimelineMarkerFinishing(internal val handler: (event: TimelineMarkerResult) -> Unit): PlayerAction()

    class TimelineMarkerDeactivated(internal val handler: (event: TimelineMarkerResult) -> Unit): PlayerAction()

    class TimelineMarkerRemoved(internal val handler: (event: TimelineMarkerResult) -> Unit): PlayerAction()

    // -------------------------------------------------------------------------
    // # Captions
    // -------------------------------------------------------------------------

    class CaptionStateChanged(internal val handler: (event: CCStateChangedResult) -> Unit): PlayerAction()

    /**
     * Caption settings carry CCSettingsUpdatedResult, distinct from the track and cue result types
     * used by the other caption actions.
     */
    class CaptionSettingsUpdated(internal val handler: (event: CCSettingsUpdatedResult) -> Unit): PlayerAction()

    /**
     * Track added, removed, selected and deselected all take CCTrackResult. Which of the four
     * caption track signals the handler attaches to is decided only by the subclass chosen here.
     */
    class CaptionTrackAdded(internal val handler: (event: CCTrackResult) -> Unit): PlayerAction()

    class CaptionTrackRemoved(internal val handler: (event: CCTrackResult) -> Unit): PlayerAction()

    class CaptionTrackSelected(internal val handler: (event: CCTrackResult) -> Unit): PlayerAction()

    class CaptionTrackDeselected(internal val handler: (event: CCTrackResult) -> Unit): PlayerAction()

    /**
     * The four caption cue actions share CCCueResult, so, as with tracks, only the subclass tells
     * parsed, entered, exited and updated cues apart when binding.
     */
    class CaptionCueParsed(internal val handler: (event: CCCueResult) -> Unit): PlayerAction()

    class CaptionCueEntered(internal val handler: (event: CCCueResult) -> Unit): PlayerAction()

    class CaptionCueExited(internal val handler: (event: CCCueResult) -> Unit): PlayerAction()

    class CaptionCueUpdated(internal val handler: (event: CCCueResult) -> Unit): PlayerAction()

    // -------------------------------------------------------------------------
    // # Cue Point
    // -------------------------------------------------------------------------

    class CueStateChanged(internal val handler: (event: CueStateChangedResult) -> Unit): PlayerAction()

    /**
     * Unlike the caption cue actions, the cue point actions each have a distinct result type:
     * CueStateChangedResult, CueProcessedResult and CueActivatedResult.
     */
    class CueProcessed(internal val handler: (event: CueProcessedResult) -> Unit): PlayerAction()

    class CueActivated(internal val handler: (event: CueActivatedResult) -> Unit): PlayerAction()

    // -------------------------------------------------------------------------
    // # View / UI interaction
    // -------------------------------------------------------------------------

    class ContentInterrupted(internal val handler: (event: ContentInterruptedResult) -> Unit): PlayerAction()

    /**
     * ContentCompleted, ContentEnded, ContentInterrupted and ContentError are four separate
     * subclasses with four result types. Each binds only to its own CONTENT_* constant.
     */
    class ContentCompleted(internal val handler: (event: ContentCompletedResult) -> Unit): PlayerAction()

    class ContentError(internal val handler: (event: ContentErrorResult) -> Unit): PlayerAction()

    class ContentEnded(internal val handler: (event: ContentEndedResult) -> Unit): PlayerAction()

    /**
     * Bound only to LIFECYCLE_STATE_CHANGED. It is grouped with the view actions but has no
     * further link to them in this code.
     */
    class LifecycleStateChanged(internal val handler: (event: LifecycleStateChangedResult) -> Unit): PlayerAction()

    class ViewModeChanged(internal val handler: (event: ViewModeChangedResult) -> Unit): PlayerAction()

    class ViewStateChanged(internal val handler: (event: ViewStateChangedResult) -> Unit): PlayerAction()

    /**
     * Takes UIMessageResult and is matched by the MESSAGE_FROM_UI branch. The subclass name and
     * the enum constant differ in wording, but the branch pairs them.
     */
    class MessageFromUI(internal val handler: (event: UIMessageResult) -> Unit): PlayerAction()

    /**
     * Entering and leaving picture-in-picture are separate actions with separate result types.
     * Observing both needs two bindings.
     */
    class PictureInPictureEntered(internal val handler: (event: PictureInPictureEnteredResult) -> Unit): PlayerAction()

    class PictureInPictureExited(internal val handler: (event: PictureInPictureExitedResult) -> Unit): PlayerAction()

    /**
     * The last subclass. Its branch is also the last explicit one in bind before else.
     */
    class HdmiConnectionStatusChanged(internal val handler: (event: HdmiConnectionStatusChangedResult) -> Unit): PlayerAction()



    // -------------------------------------------------------------------------
    // # Interface
    // -------------------------------------------------------------------------

    @Suppress("UNCHECKED_CAST")
    override fun bind(eventSignal: EventSignal<PlayerEventType, out BaseEventResult<PlayerEventType>>, type: BindingType) : SignalBinding? {
        // The try spans the whole when, so a ClassCastException raised anywhere while matching or
        // registering becomes a null result instead of reaching the caller. Exceptions of other
        // types still propagate.
        try {
            // Dispatch is on the signal's type, not on the receiver's class: the signal decides
            // which subclass is expected, and the receiver must be that subclass. Each branch
            // returns early. A type with no branch falls to else and yields null.
            return when(eventSignal.type){
                // Worked case: a ModelUpdated bound to a MODEL_UPDATED signal passes the check
                // below and returns the binding from listen or once. The same action bound to a
                // PLAYER_READY signal enters that branch instead, fails as? PlayerReady and
                // returns null without registering anything.
                PlayerEventType.MODEL_UPDATED -> {
                    // as? gives null instead of throwing when the receiver is another subclass.
                    // The elvis return then exits bind with null, so no handler is attached to a
                    // signal of a foreign type.
                    val ml = this as? ModelUpdated ?: return null
                    // The handler takes a specific result subclass, but listen and once take a
                    // function of BaseEventResult<PlayerEventType>. The unchecked cast widens it,
                    // hence the suppressed UNCHECKED_CAST. Function types are erased at runtime,
                    // so the cast does not check the parameter type; the handler depends on the
                    // signal delivering the result type it declares.
                    return bindBinding(type, eventSignal, ml.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                // From here on each branch repeats the same three steps with a different enum
                // constant and subclass. A change to the pattern, such as an extra binding
                // argument, has to be made in every branch and in bindBinding.
                PlayerEventType.PLAYER_STATE_CHANGED -> {
                    val el = this as? PlayerStateChanged ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                // Only a PlayerError passes here; a MediaError or AdError receiver returns null.
                PlayerEventType.PLAYER_ERROR -> {
                    val el = this as? PlayerError ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                PlayerEventType.PLAYER_INITIALIZED -> {
                    val el = this as? PlayerInitialized ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                PlayerEventType.PLAYER_READY -> {
                    val el = this as? PlayerReady ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                PlayerEventType.PLAYER_LISTENING -> {
                    val el = this as? PlayerListening ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                PlayerEventType.CONTENT_STATE_CHANGED -> {
                    val el = this as? ContentStateChanged ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                PlayerEventType.CONTENT_BEGINNING -> {
                    val el = this as? ContentBeginning ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                PlayerEventType.CONTENT_SETUP -> {
                    val el = this as? ContentSetup ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                PlayerEventType.CONTENT_WAITING -> {
                    val el = this as? ContentWaiting ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                PlayerEventType.VOLUME_CHANGED -> {
                    val el = this as? VolumeChanged ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                PlayerEventType.MUTE_CHANGED -> {
                    val el = this as? MuteChanged ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                // Received and rejected media commands use two actions. A handler for both has to
                // be wrapped twice and bound to each signal.
                PlayerEventType.MEDIA_COMMAND_RECEIVED -> {
                    val el = this as? MediaCommandReceived ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                PlayerEventType.MEDIA_COMMAND_REJECTED -> {
                    val el = this as? MediaCommandRejected ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                PlayerEventType.MEDIA_STATE_CHANGED -> {
                    val el = this as? MediaStateChanged ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                PlayerEventType.MEDIA_STARTING -> {
                    val el = this as? MediaStarting ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                PlayerEventType.MEDIA_LOADED -> {
                    val el = this as? MediaLoaded ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                PlayerEventType.MEDIA_STARTED -> {
                    val el = this as? MediaStarted ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                PlayerEventType.MEDIA_BUFFERING_STARTED -> {
                    val el = this as? MediaBufferingStarted ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                PlayerEventType.MEDIA_BUFFERING_FINISHED -> {
                    val el = this as? MediaBufferingFinished ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                PlayerEventType.MEDIA_SEEKING_STARTED -> {
                    val el = this as? MediaSeekingStarted ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                PlayerEventType.MEDIA_SEEKING_FINISHED -> {
                    val el = this as? MediaSeekingFinished ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                PlayerEventType.MEDIA_REQUEST_PROFILE_CHANGED -> {
                    val el = this as? MediaRequestProfileChanged ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                PlayerEventType.MEDIA_PROFILE_CHANGED -> {
                    val el = this as? MediaProfileChanged ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                PlayerEventType.MEDIA_TARGET_PROFILE_CHANGED -> {
                    val el = this as? MediaTargetProfileChanged ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                // Same pattern as above. The choice between listen and once is made only in
                // bindBinding, so every branch treats the BindingType alike.
                PlayerEventType.MEDIA_TIME_CHANGED -> {
                    val el = this as? MediaTimeChanged ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                PlayerEventType.MEDIA_PAUSED -> {
                    val el = this as? MediaPaused ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                PlayerEventType.MEDIA_RESUMED -> {
                    val el = this as? MediaResumed ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                PlayerEventType.MEDIA_RESIZED -> {
                    val el = this as? MediaResized ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                PlayerEventType.MEDIA_STOPPED -> {
                    val el = this as? MediaStopped ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                PlayerEventType.MEDIA_TIMED_METADATA_RECEIVED -> {
                    val el = this as? MediaTimedMetadataReceived ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                PlayerEventType.MEDIA_FINISHED -> {
                    val el = this as? MediaFinished ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                PlayerEventType.MEDIA_ERROR -> {
                    val el = this as? MediaError ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                PlayerEventType.MEDIA_STALLED -> {
                    val el = this as? MediaStalled ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                PlayerEventType.MEDIA_AUDIO_TRACK_AVAILABILITY_CHANGED -> {
                    val el = this as? MediaAudioTrackAvailabilityChanged ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                PlayerEventType.MEDIA_AUDIO_TRACK_SELECTED -> {
                    val el = this as? MediaAudioTrackSelected ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                PlayerEventType.AD_STATE_CHANGED -> {
                    val el = this as? AdStateChanged ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                // AD_STARTING is listed before AD_LOADED, the reverse of the declarations. Order
                // in a when over distinct enum constants does not change which branch runs.
                PlayerEventType.AD_STARTING -> {
                    val el = this as? AdStarting ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                // AdLoaded's handler takes AdResult like six other ad actions. This as? check is
                // what stops, say, an AdStarted from being attached to AD_LOADED.
                PlayerEventType.AD_LOADED -> {
                    val el = this as? AdLoaded ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                PlayerEventType.AD_STARTED -> {
                    val el = this as? AdStarted ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                PlayerEventType.AD_CREATIVE_STARTED -> {
                    val el = this as? AdCreativeStarted ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                PlayerEventType.AD_TIME_CHANGED -> {
                    val el = this as? AdTimeChanged ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                PlayerEventType.AD_PAUSED -> {
                    val el = this as? AdPaused ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                PlayerEventType.AD_RESUMED -> {
                    val el = this as? AdResumed ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                PlayerEventType.AD_CREATIVE_ENDED -> {
                    val el = this as? AdCreativeEnded ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                PlayerEventType.AD_STOPPED -> {
                    val el = this as? AdStopped ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                PlayerEventType.AD_FINISHED -> {
                    val el = this as? AdFinished ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                // Pairs AD_ERROR with AdError. Its handler type differs from the other ad actions,
                // but the check is the same receiver-class test.
                PlayerEventType.AD_ERROR -> {
                    val el = this as? AdError ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                // The timeline marker branches all cast to the same widened function type. Only
                // the receiver check differs between them.
                PlayerEventType.TIMELINE_MARKER_ADDED -> {
                    val el = this as? TimelineMarkerAdded ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                PlayerEventType.TIMELINE_MARKER_APPROACHING -> {
                    val el = this as? TimelineMarkerApproaching ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                PlayerEventType.TIMELINE_MARKER_ACTIVATED -> {
                    val el = this as? TimelineMarkerActivated ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                PlayerEventType.TIMELINE_MARKER_FINISHING -> {
                    val el = this as? TimelineMarkerFinishing ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                PlayerEventType.TIMELINE_MARKER_DEACTIVATED -> {
                    val el = this as? TimelineMarkerDeactivated ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                PlayerEventType.TIMELINE_MARKER_REMOVED -> {
                    val el = this as? TimelineMarkerRemoved ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                // The constant is CAPTIONS_STATE_CHANGED while the subclass is
                // CaptionStateChanged. The pairing exists only through this branch, not through
                // matching names.
                PlayerEventType.CAPTIONS_STATE_CHANGED -> {
                    val el = this as? CaptionStateChanged ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                PlayerEventType.CAPTION_SETTINGS_UPDATED -> {
                    val el = this as? CaptionSettingsUpdated ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                // The four caption track branches accept handlers of the same CCTrackResult type.
                // Only the receiver subclass separates them here.
                PlayerEventType.CAPTION_TRACK_ADDED -> {
                    val el = this as? CaptionTrackAdded ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                PlayerEventType.CAPTION_TRACK_REMOVED -> {
                    val el = this as? CaptionTrackRemoved ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                PlayerEventType.CAPTION_TRACK_SELECTED -> {
                    val el = this as? CaptionTrackSelected ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                PlayerEventType.CAPTION_TRACK_DESELECTED -> {
                    val el = this as? CaptionTrackDeselected ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                // The four caption cue branches follow the same rule as the track branches, with
                // CCCueResult handlers.
                PlayerEventType.CAPTION_CUE_PARSED -> {
                    val el = this as? CaptionCueParsed ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                PlayerEventType.CAPTION_CUE_ENTERED -> {
                    val el = this as? CaptionCueEntered ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                PlayerEventType.CAPTION_CUE_EXITED -> {
                    val el = this as? CaptionCueExited ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                PlayerEventType.CAPTION_CUE_UPDATED -> {
                    val el = this as? CaptionCueUpdated ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                // Cue point events use CUE_* constants, distinct from the CAPTION_CUE_* constants
                // above. A CaptionCueParsed never binds to CUE_PROCESSED.
                PlayerEventType.CUE_STATE_CHANGED -> {
                    val el = this as? CueStateChanged ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                PlayerEventType.CUE_PROCESSED -> {
                    val el = this as? CueProcessed ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                PlayerEventType.CUE_ACTIVATED -> {
                    val el = this as? CueActivated ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                // The content outcome branches below pair CONTENT_INTERRUPTED, CONTENT_COMPLETED,
                // CONTENT_ERROR and CONTENT_ENDED one-to-one with their subclasses.
                PlayerEventType.CONTENT_INTERRUPTED -> {
                    val el = this as? ContentInterrupted ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                PlayerEventType.CONTENT_COMPLETED -> {
                    val el = this as? ContentCompleted ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                PlayerEventType.CONTENT_ERROR -> {
                    val el = this as? ContentError ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                PlayerEventType.CONTENT_ENDED -> {
                    val el = this as? ContentEnded ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                PlayerEventType.LIFECYCLE_STATE_CHANGED -> {
                    val el = this as? LifecycleStateChanged ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                PlayerEventType.VIEW_MODE_CHANGED -> {
                    val el = this as? ViewModeChanged ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                PlayerEventType.VIEW_STATE_CHANGED -> {
                    val el = this as? ViewStateChanged ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                // A MessageFromUI bound to any signal other than MESSAGE_FROM_UI returns null from
                // the branch of that other type.
                PlayerEventType.MESSAGE_FROM_UI -> {
                    val el = this as? MessageFromUI ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                PlayerEventType.PICTURE_IN_PICTURE_ENTERED -> {
                    val el = this as? PictureInPictureEntered ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }

                PlayerEventType.PICTURE_IN_PICTURE_EXITED -> {
                    val el = this as? PictureInPictureExited ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }


                // Last explicit pairing. Any PlayerEventType value not listed above reaches else
                // and gets no binding.
                PlayerEventType.HDMI_CONNECTION_STATUS_CHANGED -> {
                    val el = this as? HdmiConnectionStatusChanged ?: return null
                    return bindBinding(type, eventSignal, el.handler as (arg: BaseEventResult<PlayerEventType>) -> Unit)
                }


                else -> null
            }
        }
        catch(err: ClassCastException) { return null }
    }

    /**
     * Shared by every branch, so the choice between permanent and single-use registration lives in
     * one place. It returns whatever SignalBinding the signal's listen or once produces, non-null
     * by its declared type.
     */
    private fun bindBinding(type: BindingType, eventSignal: EventSignal<PlayerEventType, out BaseEventResult<PlayerEventType>>, function: (BaseEventResult<PlayerEventType>) -> Unit) : SignalBinding {
        // Only BindingType.Listen selects listen. Any other BindingType value takes the once path.
        return if(type == BindingType.Listen) eventSignal.listen(function) else eventSignal.once(function)
    }

}
