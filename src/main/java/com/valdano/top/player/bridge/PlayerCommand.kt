/*
 * Describes every command the host can send across the player bridge, as subtypes of one sealed
 * class. Each subtype builds a BridgeCommand from a wire method string and, when it has data, an
 * argument map. Commands without data are singleton objects with a const method name. Commands
 * with data are data classes that either flatten typed models through toMap or pass caller-built
 * maps through unchanged. Callers construct a command and call toBridgeCommand. The result is the
 * only thing that leaves this class.
 */
package com.valdano.top.player.bridge

import android.view.ViewGroup

import com.valdano.top.player.thumbnail.Thumbnail
import com.valdano.top.player.captions.CCLang
import com.valdano.top.player.captions.CCSettings
import com.valdano.top.player.captions.CCSettingsSource
import com.valdano.top.player.captions.CCTrack
import com.valdano.top.player.cms.ContentEntryData
import com.valdano.top.player.cms.ContentEntryOptionalData
import com.valdano.top.player.common.MediaJSONPlayData
import com.valdano.top.player.common.analytics.AnalyticsErrorData
import com.valdano.top.player.common.analytics.AnalyticsEventData
import com.valdano.top.player.config.PlayConfig
import com.valdano.top.player.config.PlayerConfig
import com.valdano.top.player.lifecycle.PlayerLifecycleState

/**
 * Because the class is sealed, every subtype is declared here. A `when` over PlayerCommand can
 * therefore be exhaustive, and adding a subtype makes any such exhaustive `when` stop compiling
 * until it handles the new case.
 */
sealed class PlayerCommand : BridgeCommandProducer {

    /**
     * Each parameterless command is an object that passes only its method name. No argMap is
     * given, so BridgeCommand's own default for that parameter applies.
     */
    object AddListener : PlayerCommand() {
        /**
         * `const` makes the name a compile-time constant, so code can refer to AddListener.method
         * instead of repeating the string.
         */
        const val method = "event:listen"

        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(method = method)
        }
    }

    object Mute : PlayerCommand() {
        const val method = "mute"

        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(method = method)
        }
    }

    object Unmute : PlayerCommand() {
        const val method = "unmute"

        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(method = method)
        }
    }

    object Pause : PlayerCommand() {
        const val method = "pause"

        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(method = method)
        }
    }

    object Resume : PlayerCommand() {
        const val method = "resume"

        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(method = method)
        }
    }

    object Replay : PlayerCommand() {
        const val method = "replay"

        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(method = method)
        }
    }

    object Stop : PlayerCommand() {
        const val method = "stop"

        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(method = method)
        }
    }

    object EnterFullscreen : PlayerCommand() {
        const val method = "enterFullscreen"

        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(method = method)
        }
    }

    object ExitFullscreen : PlayerCommand() {
        const val method = "exitFullscreen"

        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(method = method)
        }
    }

    object EnterPictureInPicture : PlayerCommand() {
        const val method = "enterPictureInPicture"

        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(method = method)
        }
    }

    object ExitPictureInPicture : PlayerCommand() {
        const val method = "exitPictureInPicture"

        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(method = method)
        }
    }

    /**
     * The wire name "seekToLive" differs from the object name. Anything matching on the method
     * string must use "seekToLive", not "SeekLive".
     */
    object SeekLive : PlayerCommand() {
        const val method = "seekToLive"

        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(method = method)
        }
    }

    /**
     * `method` is declared in the body rather than the constructor, so it takes no part in equals,
     * hashCode or toString. Two Setup values are equal exactly when their configs are. The config
     * map becomes the whole argMap, flat, instead of being nested under a key.
     */
    data class Setup(val config: PlayerConfig) : PlayerCommand() {
        val method = "setup"

        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(method = method, argMap = config.toMap())
        }
    }

    /**
     * No `method` property is stored here; the name appears only in the built command. The view is
     * not put in the map directly but passed through wrapIDizable, and the result is placed under
     * "container".
     */
    data class Attach(val container: ViewGroup) : PlayerCommand() {
        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(
                method = "attach",
                argMap = mapOf(
                    "container" to wrapIDizable(container)
                )
            )
        }
    }

    /**
     * The flag is always sent, so with the default the receiver gets "exitFullscreenOnDetach" =
     * false rather than a missing key.
     */
    data class Detach(val exitFullscreenOnDetach: Boolean = false) : PlayerCommand() {
        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(
                method = "detach",
                argMap = mapOf(
                    "exitFullscreenOnDetach" to exitFullscreenOnDetach
                )
            )
        }
    }

    /**
     * Content and options are converted with toMap and nested under "data" and "options".
     * PlayWithMap produces the same shape for the same method.
     */
    data class Play(
        val contentData: ContentEntryData,
        val contentOptionalData: ContentEntryOptionalData,
    ) : PlayerCommand() {
        val method = "play"

        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(
                method = method,
                argMap = mapOf(
                    "data" to contentData.toMap(),
                    "options" to contentOptionalData.toMap()
                )
            )
        }
    }

    /**
     * This command uses the same "play" method and the same "data"/"options" keys as Play, but
     * forwards the caller's maps untouched. The receiver cannot tell which of the two built a
     * command, so these maps must follow the same layout that ContentEntryData.toMap and
     * ContentEntryOptionalData.toMap produce.
     */
    data class PlayWithMap(
        val contentData: Map<String, Any>,
        val contentOptionalData: Map<String, Any>,
    ) : PlayerCommand() {
        val method = "play"

        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(
                method = method,
                argMap = mapOf(
                    "data" to contentData,
                    "options" to contentOptionalData
                )
            )
        }
    }

    /**
     * This command uses its own method name but the same options model and "options" key as Play.
     * Only the "data" part differs.
     */
    data class PlayByMediaJSON(
        val mediaJSONPlayData: MediaJSONPlayData,
        val contentOptionalData: ContentEntryOptionalData,
    ) : PlayerCommand() {
        val method = "playByMediaJson"

        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(
                method = method,
                argMap = mapOf(
                    "data" to mediaJSONPlayData.toMap(),
                    "options" to contentOptionalData.toMap()
                )
            )
        }
    }

    /**
     * Like Setup, the config map is the entire argMap, not nested. UpdateConfigWithMap sends the
     * same method with a raw map in that flat position.
     */
    data class UpdateConfig(val data: PlayConfig) : PlayerCommand() {
        val method = "update_config"

        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(
                method = method,
                argMap = data.toMap()
            )
        }
    }

    /**
     * The caller's map is sent as-is as the top-level arguments, so its keys must match what
     * PlayConfig.toMap would yield.
     */
    data class UpdateConfigWithMap(val data: Map<String, Any>) : PlayerCommand() {
        val method = "update_config"

        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(
                method = method,
                argMap = data
            )
        }
    }

    /**
     * The time is passed through guardInfinity before being placed under "data". The raw field on
     * the data class keeps the unguarded value.
     */
    data class Seek(val time: Double) : PlayerCommand() {
        val method = "seek"

        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(
                method = method,
                argMap = mapOf(
                    "data" to guardInfinity(time)
                )
            )
        }
    }

    /**
     * This follows the same pattern as Seek: the volume goes through guardInfinity and is nested
     * under "data".
     */
    data class SetVolume(val volume: Double) : PlayerCommand() {
        val method = "set_volume"

        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(
                method = method,
                argMap = mapOf(
                    "data" to guardInfinity(volume)
                )
            )
        }
    }

    /**
     * Unlike the other typed models, the Thumbnail object itself goes into the map, with no toMap
     * call. Whatever encodes the argMap must be able to handle that type.
     */
    data class ThumbnailResponse(
        val thumbnail: Thumbnail
    ) : PlayerCommand() {
        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(
                method = "thumbnailResponse",
                argMap = mapOf(
                    "thumbnail" to thumbnail
                )
            )
        }
    }

    /**
     * Here the time is sent under "time" rather than "data", and it is not passed through
     * guardInfinity as in Seek.
     */
    data class ThumbnailRequested(val time: Double) : PlayerCommand() {
        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(
                method = "thumbnailRequested",
                argMap = mapOf(
                    "time" to time
                )
            )
        }
    }

    /**
     * Only the language's `value` is sent, under "data", not the CCLang object.
     */
    data class CaptionsSelectTrackByLang(val lang: CCLang) : PlayerCommand() {
        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(
                method = "captionsSelectTrackByLang",
                argMap = mapOf(
                    "data" to lang.value
                )
            )
        }
    }

    /**
     * The whole track is flattened with toMap under "data", so the receiver gets every field that
     * toMap emits, not just an identifier.
     */
    data class CaptionsSelectTrack(val track: CCTrack) : PlayerCommand() {
        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(
                method = "captionsSelectTrack",
                argMap = mapOf(
                    "data" to track.toMap()
                )
            )
        }
    }

    /**
     * The boolean is nested under "data". Both true and false are always sent explicitly.
     */
    data class CaptionsSetEnabled(val enabled: Boolean) : PlayerCommand() {
        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(
                method = "captionsSetEnabled",
                argMap = mapOf(
                    "data" to enabled
                )
            )
        }
    }

    /**
     * Two keys are sent: the source's `value` under "source" and the flattened settings under
     * "data".
     */
    data class CaptionsUpdateSettings(
        val source: CCSettingsSource,
        val settings: CCSettings,
    ) : PlayerCommand() {
        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(
                method = "captionsUpdateSettings",
                argMap = mapOf(
                    "source" to source.value,
                    "data" to settings.toMap()
                )
            )
        }
    }

    /**
     * The lifecycle state's `value` is sent under the key "event", matching the property name
     * rather than the class name.
     */
    data class SetPlayerMode(val event: PlayerLifecycleState) : PlayerCommand() {
        val method = "setPlayerMode"

        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(
                method = method,
                argMap = mapOf(
                    "event" to event.value
                )
            )
        }
    }

    /**
     * The id is sent as given, with no check. An empty string is forwarded unchanged.
     */
    data class SetMediaProfile(val mediaProfileId: String) : PlayerCommand() {
        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(
                method = "setMediaProfile",
                argMap = mapOf(
                    "mediaProfileId" to mediaProfileId
                )
            )
        }
    }

    /**
     * The name and payload sit side by side in the argMap, with the payload nested unchanged under
     * "payload".
     */
    data class SendMessageToUI(val name: String, val payload: Map<String, Any>) : PlayerCommand() {
        val method = "sendMessageToUI"

        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(
                method = method,
                argMap = mapOf(
                    "name" to name,
                    "payload" to payload
                )
            )
        }
    }

    /**
     * The caller's whole map is nested under the single key "command".
     */
    data class ProcessCommand(
        val command: Map<String, Any>,
    ) : PlayerCommand() {
        val method = "processCommand"

        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(
                method = method,
                argMap = mapOf(
                    "command" to command
                )
            )
        }
    }

    /**
     * The error is flattened with toMap and nested under "error".
     */
    data class ReportError(
        val error: AnalyticsErrorData,
    ) : PlayerCommand() {
        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(
                method = "reportError",
                argMap = mapOf(
                    "error" to error.toMap()
                )
            )
        }
    }

    /**
     * This mirrors ReportError: the event's toMap result is nested under "event".
     */
    data class ReportEvent(
        val event: AnalyticsEventData,
    ) : PlayerCommand() {
        override fun toBridgeCommand(): BridgeCommand {
            return BridgeCommand(
                method = "reportEvent",
                argMap = mapOf(
                    "event" to event.toMap()
                )
            )
        }
    }
}
