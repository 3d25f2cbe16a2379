/*
 * Tracks the state of one ad item: which of its sources is in use, its load status, whether it is
 * active or completed, and its resolved offset in seconds. Status changes go to statusListeners
 * and active changes go to vmapStatusListeners, but only when the value really changes.
 * errorForwarder passes each error event on to every registered error listener.
 */
package com.bitmovin.player.core.advertising

import android.view.ViewGroup
import com.bitmovin.player.api.advertising.Ad
import com.bitmovin.player.api.advertising.AdConfig
import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.event.EventListener
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.core.util.MicrosToSeconds
import com.bitmovin.player.core.metadata.AdMetadata
import java.util.concurrent.CopyOnWriteArraySet

internal class AdItemState(
    val adItem: AdItem,
    val adHandler: AdHandler,
) {
    val sourceCount get() = adItem.sources.size

    var sourceIndex = 0
        private set

    var isCompleted = false
        private set

    var requestedOffset: Double? = null
        private set

    /**
     * Resolved on construction with no requested offset, so a post or percentage position stays
     * null (except 0%) until applyOffset supplies a value.
     */
    private var offset: Double? = AdOffsetUtils.calculateOffset(adItem, requestedOffset)

    var status: AdLoadState = AdLoadState.NOT_LOADED
        internal set

    private var inContainer: Boolean = false

    /**
     * Copy-on-write sets let listeners be added or removed while a change is being sent out, and
     * they ignore duplicate registrations.
     */
    private val statusListeners = CopyOnWriteArraySet<AdLoadStateListener>()
    private val vmapStatusListeners = CopyOnWriteArraySet<AdEventListener>()
    private val errorListeners = HashSet<EventListener<PlayerEvent.Error>>()

    var ad: Ad? = null

    var adConfig: AdConfig? = null

    var sourceConfig: SourceConfig? = null

    var metadata: AdMetadata? = null

    private var active = false

    val errorForwarder = EventListener<PlayerEvent.Error> { event -> errorListeners.forEach { it.onEvent(event) } }

    fun clearErrorListeners() {
        errorListeners.clear()
    }

    fun addErrorListener(adErrorListener: EventListener<PlayerEvent.Error>) {
        errorListeners.add(adErrorListener)
    }

    fun addStatusListener(statusListener: AdLoadStateListener) {
        statusListeners.add(statusListener)
    }

    fun removeStatusListener(statusListener: AdLoadStateListener) {
        statusListeners.remove(statusListener)
    }

    fun addVmapStatusListener(vmapStatusListener: AdEventListener) {
        vmapStatusListeners.add(vmapStatusListener)
    }

    fun removeVmapStatusListener(vmapStatusListener: AdEventListener) {
        vmapStatusListeners.remove(vmapStatusListener)
    }

    /**
     * With 3 sources the index goes 0 to 1 to 2 with true each time; after that it returns false
     * and the index stays at 2.
     */
    fun advanceSource(): Boolean {
        return if (sourceIndex < sourceCount - 1) {
            sourceIndex++
            true
        } else {
            false
        }
    }

    fun deactivate() {
        setActive(false)
    }

    fun setActive(value: Boolean) {
        // Listeners hear only real transitions, not repeated writes of the same value.
        if (active != value) {
            active = value
            vmapStatusListeners.forEach { it.onAdEvent(this, value) }
        }
    }

    fun isActive() = active

    fun setStatus(value: AdLoadState) {
        if (status != value) {
            status = value
            statusListeners.forEach { it.onLoadStateChanged(this, value) }
        }
    }

    fun applyOffset(newOffset: Double?): Double? {
        // Recomputes only when the new value differs under MicrosToSeconds.areEqual, so repeating
        // a value returns the cached offset.
        if (!MicrosToSeconds.areEqual(requestedOffset, newOffset)) {
            requestedOffset = newOffset
            offset = AdOffsetUtils.calculateOffset(adItem, requestedOffset)
        }
        return offset
    }

    /**
     * An unresolvable position, such as one that does not parse, yields 0.0 here instead of null.
     */
    fun applyOffsetValue(value: Double): Double = applyOffset(value) ?: 0.0
    fun setInContainer(value: Boolean) {
        inContainer = value
    }

    /**
     * True when the container flag matches whether a group is given: flagged with a non-null
     * group, or unflagged with null.
     */
    fun matchesContainer(group: ViewGroup?) = inContainer && group != null || !inContainer && group == null

    fun setCompleted(value: Boolean) {
        isCompleted = value
    }

    fun resetCompleted() {
        isCompleted = false
    }
}
