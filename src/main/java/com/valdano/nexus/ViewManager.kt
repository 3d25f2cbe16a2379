/*
 * Declares the lookup from view refs to native containers and keeps one process-wide ViewManager.
 * Reading viewManager before initializeViewManager runs throws
 * UninitializedPropertyAccessException.
 */
package com.valdano.nexus

import android.widget.FrameLayout
import java.io.Closeable

/**
 * Finds the native containers of the views that the JavaScript side renders, by their view ref.
 */
interface ViewManager {
    /**
     * The consumer gets the container once it is known; closing the result stops waiting for it.
     */
    fun observeViewRef(viewRef: String, consumer: (FrameLayout?) -> Unit): Closeable
}

lateinit var viewManager: ViewManager
    private set

/**
 * Each call replaces the previous manager.
 */
fun initializeViewManager(manager: ViewManager) {
    viewManager = manager
}
