/*
 * Fills a concurrent map with the starting value of every model key except CONTEXT, so a new
 * player model reads a value for each of these keys from the start. States start as PENDING, times
 * and durations as 0.0, ranges as TimeRange(0.0, 0.0), and volume at 1.0, unmuted. Config and
 * caption settings start as their no-argument constructors. ConcurrentHashMap throws on a null
 * value, so every key here needs a non-null value.
 */
package com.valdano.top.player.common.model

import com.valdano.top.player.captions.CCSettings
import com.valdano.top.player.captions.CCState
import com.valdano.top.player.common.ContentState
import com.valdano.top.player.common.MediaState
import com.valdano.top.player.common.PlayerState
import com.valdano.top.player.common.ViewState
import com.valdano.top.player.config.PlayConfig
import com.valdano.top.player.lifecycle.PlayerLifecycleState
import com.valdano.top.player.utils.TimeRange
import java.util.concurrent.ConcurrentHashMap

/**
 * The values of a new player model. The map holds no nulls, so an unset value is the -100000 marker;
 * lists are mutable so that ARRAY_APPEND updates reach them, and the context is absent.
 */
internal class ModelDefaults : ConcurrentHashMap<ModelKeys, Any?>() {
    init {
        // These keys hold the Int -100000 until they are set, so code reading them must check for
        // that value before treating the entry as set.
        put(ModelKeys.ROOT_CONTAINER, -100000)
        put(ModelKeys.SUB_CONTAINER, -100000)
        put(ModelKeys.CURRENT_AD_BREAK, -100000)
        put(ModelKeys.CURRENT_AD_CREATIVE, -100000)
        put(ModelKeys.PLAYLIST_ITEM, -100000)
        // Each list is its own new instance, so appending to one key's list never changes another
        // key's list.
        put(ModelKeys.AD_BREAKS, mutableListOf<Any?>())
        put(ModelKeys.PLAYER_STATE, PlayerState.PENDING)
        put(ModelKeys.VIEW_STATE, ViewState.PENDING)
        put(ModelKeys.CONFIG, PlayConfig())
        // Numbers are stored as Double literals (1.0, 0.0), so a reader that casts them with as
        // Double succeeds on the defaults.
        put(ModelKeys.VOLUME, 1.0)
        put(ModelKeys.MUTED, false)
        put(ModelKeys.TIMELINE_TIME, 0.0)
        put(ModelKeys.TIMELINE_MARKERS, mutableListOf<Any?>())
        put(ModelKeys.CONTENT_STATE, ContentState.PENDING)
        put(ModelKeys.MEDIA_STATE, MediaState.PENDING)
        put(ModelKeys.MEDIA_TIME, 0.0)
        put(ModelKeys.MEDIA_ABSOLUTE_TIME, 0.0)
        put(ModelKeys.MEDIA_DURATION, 0.0)
        // The seekable and buffered ranges both start empty, at 0.0 to 0.0, as separate TimeRange
        // objects.
        put(ModelKeys.CONTENT_SEEKABLE_RANGE, TimeRange(0.0, 0.0))
        put(ModelKeys.CONTENT_IS_LIVE, false)
        put(ModelKeys.CONTENT_BUFFERED_RANGE, TimeRange(0.0, 0.0))
        // The lifecycle starts as Foreground rather than as a pending value, unlike the state
        // keys.
        put(ModelKeys.LIFECYCLE_STATE, PlayerLifecycleState.Foreground)
        put(ModelKeys.CAPTION_STATE, CCState.PENDING)
        put(ModelKeys.CAPTION_TRACKS, mutableListOf<Any?>())
        put(ModelKeys.AD_BREAK_TIME, 0.0)
        put(ModelKeys.CAPTION_CUES, mutableListOf<Any?>())
        put(ModelKeys.CAPTION_SETTINGS, CCSettings())
        // Unlike the lists, the analytics maps are read-only mapOf maps, so they cannot be added
        // to through the Map interface and are changed by storing a new map.
        put(ModelKeys.ANALYTIC_MARKS, mapOf<Any?, Any?>())
        put(ModelKeys.ANALYTIC_MEASURES, mapOf<Any?, Any?>())
        put(ModelKeys.TIMED_METADATA_CUES, mutableListOf<Any?>())
        // MEDIA_TARGET_PROFILE_ID and THUMBNAIL also start as the -100000 marker.
        put(ModelKeys.MEDIA_TARGET_PROFILE_ID, -100000)
        put(ModelKeys.MEDIA_PROFILES, mutableListOf<Any?>())
        put(ModelKeys.THUMBNAIL, -100000)
        put(ModelKeys.LIVE_DRIFT, 0.0)
    }
}
