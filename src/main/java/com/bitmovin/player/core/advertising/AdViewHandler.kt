/*
 * Keeps the observers attached to the current ad view group: it attaches at once if a group
 * already exists, and again on every change.
 */
package com.bitmovin.player.core.advertising

import android.view.ViewGroup
import com.bitmovin.player.base.internal.Disposable

/**
 * Hands the ad view group, whenever a new one is set, to the ad parts that show ads in it.
 */
internal class AdViewHandler(
    private val adViewGroupHolder: AdViewGroupHolder,
    override var observers: List<AdViewAttacher>,
) : AdObserverHolder, Disposable {
    init {
        // A change to null is ignored, so the observers stay on the old group.
        adViewGroupHolder.onChangeCallback = { _, new -> new?.let(::attach) }
        adViewGroupHolder.viewGroup?.let(::attach)
    }

    private fun attach(viewGroup: ViewGroup) {
        observers.forEach { it.attachTo(viewGroup) }
    }

    /**
     * Only unsubscribes; the observers stay attached to the last group.
     */
    override fun dispose() {
        adViewGroupHolder.onChangeCallback = null
    }
}
