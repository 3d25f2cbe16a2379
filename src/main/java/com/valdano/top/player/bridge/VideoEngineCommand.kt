/*
 * Turns player-side events into BridgeCommand values. Each VideoEngineCommand subtype pairs a
 * fixed bridge method name with an argument map, and its toBridgeCommand wraps the two into a
 * BridgeCommand. Subtypes that carry a payload build their map once, in the constructor, either
 * from their arguments or from a data object's toMap, so every later toBridgeCommand call reuses
 * that map. Events without a payload are singleton objects whose toBridgeCommand passes only the
 * method name and leaves argMap to BridgeCommand's default. Because the class is sealed, a when
 * over VideoEngineCommand can cover every subtype declared here without an else branch.
 */
package com.valdano.top.player.bridge

import com.bitmovin.player.api.event.PlayerEvent
import com.valdano.top.player.captions.CCAnonymousCue
import com.valdano.top.player.captions.CCTrack
import com.valdano.top.player.captions.CaptionCueAction
import com.valdano.top.player.captions.CaptionTrackAction
import com.valdano.top.player.common.MediaProfile
import com.valdano.top.player.common.ads.AdBreak
import com.valdano.top.player.common.ads.AdCreative
import com.valdano.top.player.errors.ErrorSeverity
import com.valdano.top.player.errors.MediaDomain

/**
 * Represents a command to be dispatched from the VideoEngine to the Bridge.
 * Each command encapsulates a method name and its associated data payload.
 */
sealed class VideoEngineCommand : BridgeCommandProducer {

    /**
     * Sends the HDMI state as one boolean under "plugged". For example, an unplug event gives the
     * argMap {"plugged": false}.
     */
    class HandleHdmiConnectionStatusChanged(
        plugged: Boolean
    ): VideoEngineCommand() {
        val method: String = "handleHdmiConnectionStatusChanged"
        private val data: Map<String, Any> = mapOf("plugged" to plugged)

        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(method = method, argMap = data)
        }
    }

    /**
     * Only code and message are required. domain falls back to MediaDomain.General, and metadata
     * falls back to null.
     */
    class HandleMediaError(
        code: Number,
        message: String,
        domain: MediaDomain = MediaDomain.General,
        metadata: Map<String,Any?>? = null
    ): VideoEngineCommand() {
        val method: String = "handleMediaError"
        /**
         * All four keys are always present, even when a value is null. For example,
         * HandleMediaError(404, "Not found") gives {"code": 404, "message": "Not found", "domain":
         * MediaDomain.General.domain, "metadata": null}, not a map without a metadata key. The
         * domain is sent as the MediaDomain's domain property, not as the MediaDomain object
         * itself.
         */
        private val data: Map<String, Any?> = mapOf(
            "code" to code,
            "message" to message,
            "domain" to domain.domain,
            "metadata" to metadata,
        )
        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(method = method, argMap = data)
        }
    }

    class HandleMediaStalled(message: String): VideoEngineCommand() {
        val method: String = "handleMediaStalled"
        private val data: Map<String, Any?> = mapOf("message" to message)

        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(method = method, argMap = data)
        }
    }

    /**
     * The profileId is forwarded as given under "profileId", and this class does not check that it
     * names a known profile.
     */
    class HandleMediaTargetProfileChanged(
        profileId: String
    ): VideoEngineCommand() {
        val method: String = "handleMediaTargetProfileChanged"
        private val data: Map<String, Any?> = mapOf("profileId" to profileId)

        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(method = method, argMap = data)
        }
    }

    class HandleThumbnail(thumbnailData: ThumbnailData): VideoEngineCommand() {
        val method: String = "handleThumbnail"
        /**
         * The payload is exactly what ThumbnailData.toMap returns, with no keys added or renamed.
         */
        private var data: Map<String, Any?> = thumbnailData.toMap()

        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(method = method, argMap = data)
        }
    }

    class HandleTimeChanged(data: TimeChangedData): VideoEngineCommand() {
        val method: String = "handleTimeChanged"
        /**
         * Inside a property initializer, the name data refers to the constructor parameter, not to
         * the property being declared. So this line stores the TimeChangedData's map rather than
         * reading itself. The same shadowing is used by every subtype below whose parameter is
         * also called data.
         */
        private val data: Map<String, Any?> = data.toMap()

        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(method = method, argMap = data)
        }
    }

    class HandleCaptionCue(
        action: CaptionCueAction,
        cue: CCAnonymousCue
    ): VideoEngineCommand() {
        val method: String = "handleCaptionCue"
        /**
         * The explicit mapOf<String, Any> type makes the compiler reject null values. This means
         * action.value and cue.toMap() must both be non-null types, even though the property is
         * typed to allow null values.
         */
        private val data: Map<String, Any?> = mapOf<String,Any>(
            "action" to action.value,
            "cue" to cue.toMap()
        )

        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(method = method, argMap = data)
        }
    }

    class HandleCaptionTrack(
        action: CaptionTrackAction,
        track: CCTrack
    ): VideoEngineCommand() {
        val method: String = "handleCaptionTrack"
        /**
         * Same layout as HandleCaptionCue: the action's value sits beside the track's map under
         * "track", and neither value may be null.
         */
        private val data: Map<String, Any?> = mapOf<String,Any>(
            "action" to action.value,
            "track" to track.toMap()
        )

        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(method = method, argMap = data)
        }
    }

    class HandleMuteChanged(data: MuteChangedData): VideoEngineCommand()  {
        val method: String = "handleMuteChanged"
        private val data: Map<String, Any?> = data.toMap()

        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(method = method, argMap = data)
        }
    }

    class HandleVolumeChanged(data: VolumeChangedData): VideoEngineCommand()  {
        /**
         * The bridge method name is "handleMediaVolumeChanged", not "handleVolumeChanged", so the
         * receiving side must listen for that exact string.
         */
        val method: String = "handleMediaVolumeChanged"
        private val data: Map<String, Any?> = data.toMap()

        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(method = method, argMap = data)
        }
    }

    class HandleAdCreativeStarted(adCreative: AdCreative): VideoEngineCommand() {
        val method: String = "handleAdCreativeStarted"
        /**
         * The AdCreative's own map is the whole argMap, so its keys sit at the top level and are
         * not nested under a "creative" key.
         */
        private val data: Map<String, Any?> = adCreative.toMap()

        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(method = method, argMap = data)
        }
    }

    /**
     * Unlike HandleAdCreativeStarted, this sends no creative fields, so nothing in the command
     * says which creative ended.
     */
    object HandleAdCreativeEnded: VideoEngineCommand() {
        /**
         * const val is allowed here because the object is a singleton. The name is a compile-time
         * constant that can be read as HandleAdCreativeEnded.method without building a command.
         */
        const val method: String = "handleAdCreativeEnded"

        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(method = method)
        }
    }

    class HandleAdLoaded(duration: Number): VideoEngineCommand() {
        val method: String = "handleAdLoaded"
        /**
         * The duration Number is passed through unconverted. An Int 30 and a Double 30.0 therefore
         * reach the bridge as different value types.
         */
        private val data: Map<String, Any?> = mapOf("duration" to duration)

        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(method = method, argMap = data)
        }
    }

    class HandleAdError(event: PlayerEvent.AdError, severity: ErrorSeverity, type: String? = null): VideoEngineCommand() {
        val method: String = "handleAdError"
        /**
         * code and message are read from the player's AdError event when this command is
         * constructed. severity is sent as its level property. type keeps its key with a null
         * value when the caller omits it.
         */
        private val data: Map<String, Any?> = mapOf(
            "code" to event.code,
            "message" to event.message,
            "severity" to severity.level,
            "type" to type
        )

        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(method = method, argMap = data)
        }
    }

    /**
     * Carries only code and message. Unlike HandleMediaError and HandleAdError, there is no domain
     * or severity key.
     */
    class HandleOpenMeasurementError(code: Number, message: String): VideoEngineCommand() {
        val method: String = "handleOpenMeasurementError"
        private val data: Map<String, Any?> = mapOf(
            "code" to code,
            "message" to message,
        )

        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(method = method, argMap = data)
        }
    }

    class HandleAdBreakListChange(adBreaks: List<AdBreak>): VideoEngineCommand() {
        val method: String = "handleAdBreakListChange"
        /**
         * Each AdBreak is converted to a map once, when the command is built, and the result keeps
         * the order of the input list.
         */
        private val list: List<Map<String,Any?>> = adBreaks.map {
           it.toMap()
        }

        override fun toBridgeCommand(): BridgeCommand {
            // A new outer map is made on each call, but it always wraps the same list under
            // "list". An empty adBreaks list gives {"list": []}, not an empty argMap.
            return BridgeCommand(method = method, argMap = mapOf("list" to list))
        }
    }

    /**
     * Carries the full AdBreak map, whereas HandleAdStarted below sends no payload at all.
     */
    class HandleAdStarting(adBreak: AdBreak): VideoEngineCommand() {
        val method: String = "handleAdStarting"
        private val data: Map<String, Any?> = adBreak.toMap()

        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(method = method, argMap = data)
        }
    }

    object HandleAdFinished: VideoEngineCommand() {
        const val method: String = "handleAdFinished"

        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(method = method)
        }
    }

    object HandleAdStarted: VideoEngineCommand() {
        const val method: String = "handleAdStarted"

        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(method = method)
        }
    }

    /**
     * Like the other singleton events, this is told apart on the bridge only by its method name.
     */
    object HandleStopped: VideoEngineCommand() {
        const val method: String = "handleStopped"

        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(method = method)
        }
    }

    object HandlePictureInPictureEntered: VideoEngineCommand() {
        const val method: String = "handlePictureInPictureEntered"

        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(method = method)
        }
    }

    object HandlePictureInPictureExited: VideoEngineCommand() {
        const val method: String = "handlePictureInPictureExited"

        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(method = method)
        }
    }

    /**
     * HandleMediaStarting, HandleMediaStarted, HandleMediaReady and HandleMediaFinished carry no
     * arguments. The order in which they are dispatched is the only lifecycle information they
     * give.
     */
    object HandleMediaStarting: VideoEngineCommand() {
        const val method: String = "handleMediaStarting"

        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(method = method)
        }
    }
    object HandleMediaStarted: VideoEngineCommand() {
        const val method: String = "handleMediaStarted"

        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(method = method)
        }
    }
    object HandleMediaReady: VideoEngineCommand() {
        const val method: String = "handleMediaReady"

        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(method = method)
        }
    }
    object HandleMediaFinished: VideoEngineCommand() {
        const val method: String = "handleMediaFinished"

        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(method = method)
        }
    }

    /**
     * HandlePaused and HandleResumed are a payload-free pair, with no position or reason attached.
     */
    object HandlePaused: VideoEngineCommand() {
        const val method: String = "handlePaused"

        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(method = method)
        }
    }

    object HandleResumed: VideoEngineCommand() {
        const val method: String = "handleResumed"

        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(method = method)
        }
    }

    /**
     * The buffering start and finish events carry no amount or duration. Callers that need timing
     * must send it through another command, such as HandleTimeChanged.
     */
    object HandleMediaBufferingStarted: VideoEngineCommand() {
        const val method: String = "handleMediaBufferingStarted"

        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(method = method)
        }
    }

    object HandleMediaBufferingFinished: VideoEngineCommand() {
        const val method: String = "handleMediaBufferingFinished"

        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(method = method)
        }
    }

    class HandleMediaCommandReceived(data: MediaCommandData): VideoEngineCommand() {
        val method: String = "handleMediaCommandReceived"
        /**
         * The same map instance is handed to every BridgeCommand this command produces.
         */
        private val data: Map<String,Any?> = data.toMap()

        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(method = method, argMap = data)
        }
    }

    /**
     * Built from the same MediaCommandData type as HandleMediaCommandReceived. Only the method
     * string tells a rejection apart from a receipt.
     */
    class HandleMediaCommandRejected(data: MediaCommandData): VideoEngineCommand() {
        val method: String = "handleMediaCommandRejected"
        private val data: Map<String,Any?> = data.toMap()

        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(method = method, argMap = data)
        }
    }

    class HandleDRMTokenRequest(data: DRMTokenRequestData): VideoEngineCommand() {
        val method: String = "handleDRMTokenRequest"
        /**
         * The DRM request payload is whatever DRMTokenRequestData.toMap produces, forwarded
         * unchanged.
         */
        private val data: Map<String, Any?> = data.toMap()

        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(method = method, argMap = data)
        }
    }

    /**
     * The seeking start and finish commands take different data types, so their argMaps can have
     * different keys.
     */
    class HandleMediaSeekingStarted(data: MediaSeekingStartedData): VideoEngineCommand() {
        val method: String = "handleMediaSeekingStarted"
        private val data: Map<String,Any?> = data.toMap()

        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(method = method, argMap = data)
        }
    }

    class HandleMediaSeekingFinished(data: MediaSeekingFinishedData): VideoEngineCommand() {
        val method: String = "handleMediaSeekingFinished"
        private val data: Map<String,Any?> = data.toMap()

        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(method = method, argMap = data)
        }
    }

    /**
     * The resize payload comes entirely from MediaResizedData.toMap.
     */
    class HandleMediaResized(data: MediaResizedData): VideoEngineCommand() {
        val method: String = "handleMediaResized"
        private val data: Map<String,Any?> = data.toMap()

        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(method = method, argMap = data)
        }
    }

    /**
     * The availability-changed and selected commands share MediaAudioTrackData. They differ only
     * in method name, so both send the same keys.
     */
    class HandleMediaAudioTrackAvailabilityChanged(data: MediaAudioTrackData): VideoEngineCommand() {
        val method: String = "handleMediaAudioTrackAvailabilityChanged"
        private val data: Map<String,Any?> = data.toMap()

        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(method = method, argMap = data)
        }
    }

    class HandleMediaAudioTrackSelected(data: MediaAudioTrackData): VideoEngineCommand() {
        val method: String = "handleMediaAudioTrackSelected"
        private val data: Map<String,Any?> = data.toMap()

        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(method = method, argMap = data)
        }
    }

    /**
     * The received and parsed timed-metadata commands share one data type and one map layout, and
     * are told apart only by method.
     */
    class HandleMediaTimedMetadataReceived(data: MediaTimedMetadataData): VideoEngineCommand() {
        val method: String = "handleMediaTimedMetadataReceived"
        private val data: Map<String,Any?> = data.toMap()

        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(method = method, argMap = data)
        }
    }

    class HandleMediaTimedMetadataParsed(data: MediaTimedMetadataData): VideoEngineCommand() {
        val method: String = "handleMediaTimedMetadataParsed"
        private val data: Map<String,Any?> = data.toMap()

        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(method = method, argMap = data)
        }
    }

    class HandleMediaProfilesChanged(profiles: List<MediaProfile>): VideoEngineCommand() {
        val method: String = "handleMediaProfilesChanged"
        /**
         * Declared without an initializer, so the init block below must assign it exactly once
         * before the object can be used.
         */
        private val data: Map<String,Any?>

        init {
            // Each MediaProfile becomes its own map, in list order. For example, two profiles give
            // {"profiles": [map1, map2]}, and an empty list gives {"profiles": []}.
            val _profiles: List<Map<String,Any?>> = profiles.map {
                it.toMap()
            }
            data = mapOf("profiles" to _profiles)
        }

        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(method = method, argMap = data)
        }
    }

    class HandleMediaLoaded(data: MediaLoadedData): VideoEngineCommand() {
        val method: String = "handleMediaLoaded"
        private val data: Map<String,Any?> = data.toMap()

        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(method = method, argMap = data)
        }
    }

    /**
     * HandleMediaProfileChanged and HandleMediaRequestProfileChanged both take
     * MediaProfileChangedData. The method name is the only thing that tells an applied change from
     * a requested one.
     */
    class HandleMediaProfileChanged(data: MediaProfileChangedData): VideoEngineCommand() {
        val method: String = "handleMediaProfileChanged"
        private val data: Map<String,Any?> = data.toMap()

        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(method = method, argMap = data)
        }
    }

    /**
     * Builds the same map shape as HandleMediaProfileChanged, under the method
     * "handleMediaRequestProfileChanged".
     */
    class HandleMediaRequestProfileChanged(data: MediaProfileChangedData): VideoEngineCommand() {
        val method: String = "handleMediaRequestProfileChanged"
        private val data: Map<String,Any?> = data.toMap()

        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(method = method, argMap = data)
        }
    }
}
