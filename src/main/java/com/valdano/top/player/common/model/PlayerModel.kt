/*
 * Keeps a media player's state in one concurrent map keyed by ModelKeys and turns incoming update
 * records into typed values. handleUpdates walks the changed entries of a ModelUpdatedResult and
 * picks an update mode, which defaults to overwrite. It parses each incoming map, list or string
 * into its matching type and writes the result into data. The typed getters then only cast what is
 * stored there, and optional ones turn the stored marker back into null. toMap reverses the path,
 * rebuilding a string-keyed map from those getters and from the analytics, captions and timeline
 * sub-models. clear empties data, including the values it starts with from ModelDefaults.
 */
package com.valdano.top.player.common.model

import android.content.Context
import com.valdano.top.player.analytics.AnalyticsMark
import com.valdano.top.player.analytics.AnalyticsMeasure
import com.valdano.top.player.analytics.AnalyticsModel
import com.valdano.top.player.captions.CCCue
import com.valdano.top.player.captions.CCSettings
import com.valdano.top.player.captions.CCState
import com.valdano.top.player.captions.CCTrack
import com.valdano.top.player.captions.CaptionsModel
import com.valdano.top.player.common.ContentState
import com.valdano.top.player.common.MediaProfile
import com.valdano.top.player.common.MediaState
import com.valdano.top.player.common.PlayerState
import com.valdano.top.player.common.PlaylistItem
import com.valdano.top.player.common.ViewState
import com.valdano.top.player.common.ads.AdBreak
import com.valdano.top.player.common.ads.AdBreakMetadata
import com.valdano.top.player.common.ads.AdCreative
import com.valdano.top.player.config.PlayConfig
import com.valdano.top.player.cues.Cue
import com.valdano.top.player.cues.CuesModel
import com.valdano.top.player.events.ModelUpdatedResult
import com.valdano.top.player.lifecycle.PlayerLifecycleState
import com.valdano.top.player.thumbnail.Thumbnail
import com.valdano.top.player.timeline.TimelineModel
import com.valdano.top.player.timeline.markers.Marker
import com.valdano.top.player.utils.TimeRange
import com.valdano.top.player.utils.replaceInlineViewRef
import com.valdano.top.std.logger.TOPLog
import java.util.concurrent.ConcurrentHashMap

/**
 * Values written by handleUpdates stay in data until a later overwrite replaces them, the extend
 * or list modes change them in place, or clear drops them.
 */
class PlayerModel {
    /**
     * Used only to warn about unknown properties and about ARRAY_APPEND keys that have no typed
     * parser.
     */
    private val logger = TOPLog.getLogger(javaClass.simpleName)

    // -100000 is stored as the marker for an unset value
    internal var data: ConcurrentHashMap<ModelKeys, Any?> = ModelDefaults()

    /**
     * Each sub-model receives this instance while PlayerModel is still being initialized; data is
     * declared above these fields, so it already holds the defaults when they are built.
     */
    val analytics = AnalyticsModel(this)
    val captions = CaptionsModel(this)
    val timeline = TimelineModel(this)
    val cues = CuesModel(this)

    /**
     * Handled only through this setter, because handleUpdates ignores CONTEXT. A null value
     * removes the key rather than storing null, since ConcurrentHashMap rejects null values.
     */
    var context: Context?
        get() = data[ModelKeys.CONTEXT] as Context?
        internal set(value) {
            if(value != null) {
                data[ModelKeys.CONTEXT] = value
            } else {
                data.remove(ModelKeys.CONTEXT)
            }
        }

    /**
     * Returns the stored object untyped. The marker written for a null update reads as null, and
     * so does a key that is absent from data.
     */
    val rootContainer: Any?
        get() {
            val value = data[ModelKeys.ROOT_CONTAINER]
            return if(value == -100000) null else value
        }

    /**
     * Same rule as rootContainer: the value comes back untyped, and the marker or an absent key
     * gives null.
     */
    val subContainer: Any?
        get() {
            val value = data[ModelKeys.SUB_CONTAINER]
            return if(value == -100000) null else value
        }

    /**
     * Gives null for the marker and also for any stored value that is not an AdBreak, so a value
     * of the wrong type reads as no current break instead of failing.
     */
    val currentAdBreak: AdBreak?
        get() {
            val value = data[ModelKeys.CURRENT_AD_BREAK]
            return if(value == -100000 || value !is AdBreak) null else value 
        }

    /**
     * Same marker and type check as currentAdBreak, applied to AdCreative.
     */
    val currentAdCreative: AdCreative?
        get() {
            val value = data[ModelKeys.CURRENT_AD_CREATIVE]
            return if(value == -100000 || value !is AdCreative) null else value 
        }

    /**
     * Gives null until the replaceInlineViewRef callback in handleUpdates has stored a parsed
     * PlaylistItem, and again after a null update writes the marker.
     */
    val playlistItem: PlaylistItem?
        get() {
            val value = data[ModelKeys.PLAYLIST_ITEM]
            return if(value == -100000 || value !is PlaylistItem) null else value 
        }

    /**
     * handleUpdates never stores the marker here, since a null update becomes an empty list. The
     * cast still needs the key to be present in data.
     */
    val adBreaks: List<AdBreakMetadata>
        get() = data[ModelKeys.AD_BREAKS] as List<AdBreakMetadata>

    /**
     * Holds the enum stored by handleUpdates, where a state string it did not recognize was
     * already turned into PENDING.
     */
    val playerState: PlayerState
        get() = data[ModelKeys.PLAYER_STATE] as PlayerState

    /**
     * Nullable, unlike the other state getters, so a marker or a stored value that is not a
     * ViewState gives null.
     */
    val viewState: ViewState?
        get() {
            val value = data[ModelKeys.VIEW_STATE]
            return if(value == -100000 || value !is ViewState) null else value 
        }

    /**
     * Written only inside the replaceInlineViewRef callback for CONFIG, after inline view
     * references in the map have been handled.
     */
    val config: PlayConfig
        get() = data[ModelKeys.CONFIG] as PlayConfig

    val contentState: ContentState
        get() = data[ModelKeys.CONTENT_STATE] as ContentState

    /**
     * Non-null getters such as this one cast directly, so they need data to hold a value for the
     * key, from ModelDefaults or from a later update.
     */
    val volume: Double
        get() = data[ModelKeys.VOLUME] as Double

    val muted: Boolean
        get() = data[ModelKeys.MUTED] as Boolean

    val mediaState: MediaState
        get() = data[ModelKeys.MEDIA_STATE] as MediaState

    val mediaTime: Double
        get() = data[ModelKeys.MEDIA_TIME] as Double

    val mediaAbsoluteTime: Double
        get() = data[ModelKeys.MEDIA_ABSOLUTE_TIME] as Double

    val mediaDuration: Double
        get() = data[ModelKeys.MEDIA_DURATION] as Double

    val contentSeekableRange: TimeRange
        get() = data[ModelKeys.CONTENT_SEEKABLE_RANGE] as TimeRange

    val contentIsLive: Boolean
        get() = data[ModelKeys.CONTENT_IS_LIVE] as Boolean

    val contentBufferedRange: TimeRange
        get() = data[ModelKeys.CONTENT_BUFFERED_RANGE] as TimeRange

    val lifecycleState: PlayerLifecycleState
        get() = data[ModelKeys.LIFECYCLE_STATE] as PlayerLifecycleState

    /**
     * This getter and the caption getters below read through CaptionsModel, not straight from
     * data.
     */
    val captionTracks: List<CCTrack>
        get() = captions.allTracks

    val activeCaptionCues: List<CCCue>
        get() = captions.allActiveCues

    val captionsAvailable: Boolean
        get() = captions.available

    val captionsEnabled: Boolean
        get() = captions.enabled

    val captionState: CCState
        get() = captions.state

    val activeCaptionTrack: CCTrack?
        get() = captions.activeTrack

    val captionSettings: CCSettings
        get() = captions.settings

    /**
     * Gives null for the marker. Any other stored value is a String, because handleUpdates casts
     * the value to String before storing it.
     */
    val mediaTargetProfileId: String?
        get() {
            val value = data[ModelKeys.MEDIA_TARGET_PROFILE_ID]
            return if(value == -100000) null else value as String
        }

    val mediaProfiles: List<MediaProfile>
        get() = data[ModelKeys.MEDIA_PROFILES] as List<MediaProfile>

    val adBreakTime: Double
        get() = data[ModelKeys.AD_BREAK_TIME] as Double

    /**
     * Read without a marker check; handleUpdates stores whatever Double the LIVE_DRIFT update
     * carries.
     */
    val liveDrift: Double
        get() = data[ModelKeys.LIVE_DRIFT] as Double

    val thumbnail: Thumbnail?
        get() {
            val value = data[ModelKeys.THUMBNAIL]
            // handleUpdates stores a Thumbnail parsed from the update's map for this key.
            return if(value == -100000) null else value as Thumbnail?
        }

    // -------------------------------------------------------------------------//
    // Functions
    // -------------------------------------------------------------------------//

    fun handleUpdates(updatedResult: ModelUpdatedResult) {
        // Entries are applied in list order, so a later entry for the same property wins. A failed
        // cast throws out of the loop, leaving entries already applied in place and skipping the
        // rest.
        updatedResult.changed.forEach {
            // A property string that findByValue does not recognize is logged, and return@forEach
            // moves on to the next entry.
            val key = ModelKeys.findByValue(it.property)
            if(key == null) {
                logger.warning("Unknown property: ${it.property}")
                return@forEach
            }

            // An entry with no mode is treated as OVERWRITE.
            val mode = it.mode ?: ModelUpdateMode.OVERWRITE
            when(mode) {
                ModelUpdateMode.OVERWRITE -> {
                    // Under OVERWRITE each key decides what a null value means. Containers, the ad
                    // break, the ad creative, the playlist item and the target profile id store
                    // the marker. Ad breaks and the two time ranges store an empty default. Most
                    // scalars and every state string keep their old value.
                    when(key) {
                        // ==============================================================
                        // Instance Specific Props
                        ModelKeys.CONTEXT -> {
                            // Do nothing
                        }
                        // ==============================================================
                        // Container
                        ModelKeys.ROOT_CONTAINER -> {
                            // The value is stored as-is, with no parsing. Null becomes the marker
                            // because the concurrent map cannot hold null.
                            data[ModelKeys.ROOT_CONTAINER] = it.currentValue ?: -100000
                        }
                        ModelKeys.SUB_CONTAINER -> {
                            data[ModelKeys.SUB_CONTAINER] = it.currentValue ?: -100000
                        }
                        ModelKeys.CURRENT_AD_BREAK -> {
                            // The incoming map is parsed by AdBreak.fromMap. Null becomes the
                            // marker, which currentAdBreak reads back as null.
                            data[ModelKeys.CURRENT_AD_BREAK] = it.currentValue?.let { adBreak ->
                                AdBreak.fromMap(
                                    adBreak as Map<*, *>
                                )
                            } ?: -100000
                        }
                        ModelKeys.CURRENT_AD_CREATIVE -> {
                            // Same pattern as the ad break: the map is parsed by
                            // AdCreative.fromMap, and null becomes the marker.
                            data[ModelKeys.CURRENT_AD_CREATIVE] = it.currentValue?.let { adCreative ->
                                AdCreative.fromMap(
                                    adCreative as Map<*, *>
                                )
                            } ?: -100000
                        }
                        ModelKeys.PLAYLIST_ITEM -> {
                            // The item's inline view references are handled at two paths nested
                            // under options.config. The write happens only inside the callback, so
                            // playlistItem keeps its earlier value until replaceInlineViewRef runs
                            // it.
                            val playlistItemValue = it.currentValue
                            if(playlistItemValue != null) {
                                val map = playlistItemValue as MutableMap<String, Any?>
                                replaceInlineViewRef(
                                    map,
                                    listOf(
                                        "options.config.ads.companions.containers",
                                        "options.config.analytics.openMeasurement.friendlyObstructions"
                                    )
                                ) {
                                    // PlaylistItem.fromMap parses the same map object that was
                                    // handed to replaceInlineViewRef, so any change that call
                                    // makes to it is what gets parsed.
                                    data[ModelKeys.PLAYLIST_ITEM] = PlaylistItem.fromMap(map)
                                }
                            } else {
                                data[ModelKeys.PLAYLIST_ITEM] = -100000
                            }
                        }
                        ModelKeys.AD_BREAKS -> {
                            // Each element map becomes AdBreakMetadata. Null stores an empty
                            // mutable list, so the adBreaks cast still succeeds.
                            data[ModelKeys.AD_BREAKS] = it.currentValue?.let { adBreakList ->
                                (adBreakList as List<Map<*, *>>).map { adBreak ->
                                    AdBreakMetadata.fromMap(
                                        adBreak
                                    )
                                }
                            } ?: mutableListOf<AdBreakMetadata>()
                        }
                        // ==============================================================
                        // Non-Media Main Player Props
                        ModelKeys.PLAYER_STATE -> {
                            // A null or non-string value leaves the previous state. A string that
                            // findByValue does not recognize becomes PENDING rather than being
                            // dropped; the other state keys below follow the same rule with their
                            // own fallback.
                            val stateValue = it.currentValue as? String
                            if (stateValue != null) {
                                data[ModelKeys.PLAYER_STATE] = PlayerState.findByValue(stateValue) ?: PlayerState.PENDING
                            }
                        }
                        ModelKeys.VIEW_STATE -> {
                            val stateValue = it.currentValue as? String
                            if (stateValue != null) {
                                data[ModelKeys.VIEW_STATE] = ViewState.findByValue(stateValue) ?: ViewState.PENDING
                            }
                        }
                        ModelKeys.CONFIG -> {
                            // CONFIG must carry a map, so a null value fails this cast. The same
                            // two sections appear here without the options.config prefix that the
                            // playlist item uses.
                            val map = it.currentValue as MutableMap<String, Any?>
                            replaceInlineViewRef(
                                map,
                                listOf(
                                    "ads.companions.containers",
                                    "analytics.openMeasurement.friendlyObstructions"
                                )
                            ) {
                                data[ModelKeys.CONFIG] = PlayConfig.fromMap(map)
                            }
                        }
                        ModelKeys.VOLUME -> {
                            // A null value keeps the current volume. Any other value must already
                            // be a Double, so a boxed integer would fail the cast.
                            if(it.currentValue != null)
                                data[ModelKeys.VOLUME] = it.currentValue as Double
                        }
                        ModelKeys.MUTED -> {
                            if(it.currentValue != null)
                                data[ModelKeys.MUTED] = it.currentValue as Boolean
                        }
                        ModelKeys.TIMELINE_TIME -> {
                            if(it.currentValue != null)
                                data[ModelKeys.TIMELINE_TIME] = it.currentValue as Double
                        }
                        ModelKeys.TIMELINE_MARKERS -> {
                            // Unlike the guarded keys, this cast does not accept null; the update
                            // must carry a list of marker maps.
                            data[ModelKeys.TIMELINE_MARKERS] = (it.currentValue as List<Map<*, *>>).map { marker ->
                                Marker.fromMap(
                                    marker
                                )
                            }
                        }
                        ModelKeys.CONTENT_STATE -> {
                            val stateValue = it.currentValue as? String
                            if (stateValue != null) {
                                // Fallback example: a string that ContentState does not recognize
                                // is stored as ContentState.PENDING.
                                data[ModelKeys.CONTENT_STATE] = ContentState.findByValue(stateValue) ?: ContentState.PENDING
                            }
                        }
                        ModelKeys.MEDIA_STATE -> {
                            val stateValue = it.currentValue as? String
                            if (stateValue != null) {
                                data[ModelKeys.MEDIA_STATE] = MediaState.findByValue(stateValue) ?: MediaState.PENDING
                            }
                        }
                        // The three media time keys share the rule used for volume: null keeps the
                        // old value, and any other value must be a Double.
                        ModelKeys.MEDIA_TIME -> {
                            if(it.currentValue != null)
                                data[ModelKeys.MEDIA_TIME] = it.currentValue as Double
                        }
                        ModelKeys.MEDIA_ABSOLUTE_TIME -> {
                            if(it.currentValue != null)
                                data[ModelKeys.MEDIA_ABSOLUTE_TIME] = it.currentValue as Double
                        }
                        ModelKeys.MEDIA_DURATION -> {
                            if(it.currentValue != null)
                                data[ModelKeys.MEDIA_DURATION] = it.currentValue as Double
                        }
                        ModelKeys.CONTENT_SEEKABLE_RANGE -> {
                            // A null range resets to TimeRange(0.0, 0.0) instead of keeping the
                            // previous range; the buffered range does the same.
                            data[ModelKeys.CONTENT_SEEKABLE_RANGE] = it.currentValue?.let { timeRange ->
                                TimeRange.fromMap(
                                    timeRange as Map<*, *>
                                )
                            } ?: TimeRange(0.0, 0.0)
                        }
                        ModelKeys.CONTENT_IS_LIVE -> {
                            if(it.currentValue != null)
                                data[ModelKeys.CONTENT_IS_LIVE] = it.currentValue as Boolean
                        }
                        ModelKeys.CONTENT_BUFFERED_RANGE -> {
                            data[ModelKeys.CONTENT_BUFFERED_RANGE] = it.currentValue?.let { timeRange -> TimeRange.fromMap(timeRange as Map<*,*>)} ?: TimeRange(0.0, 0.0)
                        }
                        ModelKeys.LIFECYCLE_STATE -> {
                            val stateValue = it.currentValue as? String
                            if (stateValue != null) {
                                // The fallback here is Foreground rather than a PENDING value.
                                data[ModelKeys.LIFECYCLE_STATE] = PlayerLifecycleState.findByValue(stateValue) ?: PlayerLifecycleState.Foreground
                            }
                        }
                        // ==============================================================
                        // Captions
                        ModelKeys.CAPTION_STATE -> {
                            val stateValue = it.currentValue as? String
                            if (stateValue != null) {
                                data[ModelKeys.CAPTION_STATE] = CCState.findByValue(stateValue) ?: CCState.PENDING
                            }
                        }
                        // Replaces the whole track list, while ARRAY_APPEND below adds one parsed
                        // track at a time to the list stored here.
                        ModelKeys.CAPTION_TRACKS -> {
                            if(it.currentValue != null)
                                data[ModelKeys.CAPTION_TRACKS] = (it.currentValue as List<Map<*, *>>).map { track -> CCTrack.fromMap(track) }
                        }
                        // ==============================================================
                        // Ad State
                        ModelKeys.AD_BREAK_TIME -> {
                            if(it.currentValue != null)
                                data[ModelKeys.AD_BREAK_TIME] = it.currentValue as Double
                        }
                        // ==============================================================
                        // Cues
                        ModelKeys.CAPTION_CUES -> {
                            if(it.currentValue != null)
                                data[ModelKeys.CAPTION_CUES] = (it.currentValue as List<Map<*, *>>).map { ccCue -> CCCue.fromMap(ccCue) }
                        }
                        ModelKeys.CAPTION_SETTINGS -> {
                            if(it.currentValue != null)
                                data[ModelKeys.CAPTION_SETTINGS] = CCSettings.fromMap(it.currentValue as Map<*, *>)
                        }
                        ModelKeys.ANALYTIC_MARKS -> {
                            if(it.currentValue != null) {
                                val current = it.currentValue as Map<Any?, Any?>
                                // Keys of the incoming map are kept unchanged and only the values
                                // are parsed, so each mark stays under its incoming key.
                                data[ModelKeys.ANALYTIC_MARKS] = current.mapValues { mark ->
                                    AnalyticsMark.fromMap(mark.value as Map<*,*>)
                                }
                            }
                        }
                        ModelKeys.ANALYTIC_MEASURES -> {
                            if(it.currentValue != null) {
                                val current = it.currentValue as Map<Any?, Any?>
                                // Same handling as the marks: keys are kept, and each value map
                                // becomes an AnalyticsMeasure.
                                data[ModelKeys.ANALYTIC_MEASURES] = current.mapValues { measure ->
                                    AnalyticsMeasure.fromMap(measure.value as Map<*,*>)
                                }
                            }
                        }
                        ModelKeys.TIMED_METADATA_CUES -> {
                            if(it.currentValue != null)
                                // Replaces the whole list with parsed Cue objects, which
                                // ARRAY_APPEND can later extend one entry at a time.
                                data[ModelKeys.TIMED_METADATA_CUES] = (it.currentValue as List<Map<*, *>>).map { ccCue -> Cue.fromMap(ccCue) }
                        }
                        // ==============================================================
                        // Media
                        ModelKeys.MEDIA_TARGET_PROFILE_ID -> {
                            // Stores either the String or the marker, and mediaTargetProfileId
                            // turns the marker back into null.
                            data[ModelKeys.MEDIA_TARGET_PROFILE_ID] = it.currentValue?.let { profileId ->
                                profileId as String
                            } ?: -100000
                        }
                        ModelKeys.MEDIA_PROFILES -> {
                            // Like the timeline markers, this cast needs a non-null list of
                            // profile maps.
                            data[ModelKeys.MEDIA_PROFILES] = (it.currentValue as List<Map<*, *>>).map { profile ->
                                MediaProfile.fromMap(profile)
                            }
                        }
                        // ==============================================================
                        // Thumbnail
                        ModelKeys.THUMBNAIL -> {
                            if(it.currentValue != null)
                                // The map is parsed into a Thumbnail; the null guard above means
                                // this branch never writes the marker.
                                data[ModelKeys.THUMBNAIL] = it.currentValue?.let { thumbnail -> Thumbnail.fromMap(thumbnail as Map<*,*>) } ?: -100000
                        }
                        ModelKeys.LIVE_DRIFT -> {
                            // Written with no null guard, so the update must carry a Double.
                            data[ModelKeys.LIVE_DRIFT] = it.currentValue as Double
                        }
                    }
                }
                // EXTEND changes the stored object in place through updateFromPartialMap. If that
                // object is absent or is not an UpdatableModelValue, the entry is dropped without
                // a warning.
                ModelUpdateMode.EXTEND -> {
                    val instance = data[key] as? UpdatableModelValue
                    instance?.updateFromPartialMap(it.currentValue as Map<*,*>)
                }
                ModelUpdateMode.ARRAY_APPEND -> {
                    // Only caption tracks, caption cues and timed metadata cues are parsed into
                    // typed objects. For any other key the raw value is appended after a warning.
                    val updateValue = when(key) {
                        ModelKeys.CAPTION_TRACKS -> {
                            CCTrack.fromMap(it.currentValue as Map<*, *>)
                        }
                        ModelKeys.CAPTION_CUES -> {
                            CCCue.fromMap(it.currentValue as Map<*, *>)
                        }
                        ModelKeys.TIMED_METADATA_CUES -> {
                            Cue.fromMap(it.currentValue as Map<*, *>)
                        }
                        else -> {
                            logger.warning("Unhandled ARRAY_APPEND model update request mode for $key")
                            it.currentValue
                        }
                    }
                    // The value is appended only when the stored value casts to a MutableList;
                    // otherwise the entry does nothing.
                    val array = data[key] as? MutableList<Any?>
                    array?.add(updateValue)
                }
                ModelUpdateMode.ARRAY_REMOVE_BY_POSITION -> {
                    // The position arrives as a Double and toInt truncates it, so 2.0 removes
                    // index 2 and 1.9 removes index 1. An index outside the list makes removeAt
                    // throw.
                    val array = data[key] as? MutableList<Any>
                    array?.removeAt((it.currentValue as Double).toInt())
                }
            }
        }
    }

    /**
     * This also removes the ModelDefaults values, so the non-null getters fail their casts until
     * handleUpdates writes their keys again.
     */
    fun clear() {
        data.clear()
    }

    /**
     * Each entry is keyed by the key's string form. Optional values appear as null, enums as their
     * value and nested objects through their own toMap. Context, ad break time, live drift and
     * timed metadata cues are left out.
     */
    fun toMap(): Map<String, Any?> {
        // Timeline time and markers come from TimelineModel, caption tracks and cues from
        // CaptionsModel, and marks and measures from AnalyticsModel, rather than from data
        // directly.
        return mapOf(
            // ==============================================================
            // Container
            ModelKeys.ROOT_CONTAINER.key to this.rootContainer,
            ModelKeys.SUB_CONTAINER.key to this.subContainer,
            ModelKeys.CURRENT_AD_BREAK.key to this.currentAdBreak?.toMap(),
            ModelKeys.CURRENT_AD_CREATIVE.key to this.currentAdCreative?.toMap(),
            ModelKeys.AD_BREAKS.key to this.adBreaks.map { adBreak -> adBreak.toMap() },
            // ==============================================================
            // Non-Media Main Player Props
            ModelKeys.PLAYER_STATE.key to this.playerState.value,
            ModelKeys.VIEW_STATE.key to this.viewState?.value,
            ModelKeys.CONTENT_STATE.key to this.contentState.value,
            ModelKeys.CONFIG.key to this.config.toMap(),
            ModelKeys.PLAYLIST_ITEM.key to this.playlistItem?.toMap(),
            ModelKeys.VOLUME.key to this.volume,
            ModelKeys.MUTED.key to this.muted,
            ModelKeys.TIMELINE_TIME.key to this.timeline.currentTime,
            ModelKeys.TIMELINE_MARKERS.key to this.timeline.timelineMarkers.map { marker -> marker.toMap() },
            ModelKeys.MEDIA_STATE.key to this.mediaState.value,
            // ==============================================================
            // Media
            ModelKeys.MEDIA_TARGET_PROFILE_ID.key to this.mediaTargetProfileId,
            ModelKeys.MEDIA_PROFILES.key to this.mediaProfiles.map { profile -> profile.toMap() },
            ModelKeys.MEDIA_TIME.key to this.mediaTime,
            ModelKeys.MEDIA_ABSOLUTE_TIME.key to this.mediaAbsoluteTime,
            ModelKeys.MEDIA_DURATION.key to this.mediaDuration,
            ModelKeys.CONTENT_SEEKABLE_RANGE.key to this.contentSeekableRange.toMap(),
            ModelKeys.CONTENT_IS_LIVE.key to this.contentIsLive,
            ModelKeys.CONTENT_BUFFERED_RANGE.key to this.contentBufferedRange.toMap(),
            // ==============================================================
            // Captions
            ModelKeys.LIFECYCLE_STATE.key to this.lifecycleState.value,
            ModelKeys.CAPTION_STATE.key to this.captionState.value,
            ModelKeys.CAPTION_TRACKS.key to this.captions.allTracks.map { track -> track.toMap() },
            ModelKeys.CAPTION_CUES.key to this.captions.allCues.map { cue -> cue.toMap() },
            ModelKeys.CAPTION_SETTINGS.key to this.captionSettings.toMap(),
            // ==============================================================
            // Analytics
            ModelKeys.ANALYTIC_MARKS.key to this.analytics.allMarks.mapValues { mark -> mark.value.toMap() },
            ModelKeys.ANALYTIC_MEASURES.key to this.analytics.allMeasures.mapValues { measure -> measure.value.toMap() },
            // ==============================================================
            // Thumbnail
            ModelKeys.THUMBNAIL.key to this.thumbnail?.toMap()
        )
    }
}
