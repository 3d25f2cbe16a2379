package com.valdano.top.freeview

import com.valdano.nexus.nexusPlatform
import com.valdano.top.freeview.events.SessionEventCollection
import com.valdano.top.freeview.model.FreeViewConfig
import com.valdano.top.freeview.model.SessionContent
import com.valdano.top.freeview.utils.FreeViewVersion
import java.io.Closeable

/**
 * Closeable, so instances can be used with use { } and are released through close(), alongside
 * destroy(). The three time queries deliver their result through a callback rather than returning
 * it, and the Number may be null.
 */
interface FreeView : Closeable {
    /**
     * The session events coming from the shared library.
     */
    val events: SessionEventCollection

    /**
     * The configuration settings that define how the library should be loaded.
     */
    val config: FreeViewConfig

    /**
     * Starts a new session with the specified content.
     *
     * @param content The SessionContent containing information about the current playback
     * session.
     */
    fun startSession(content: SessionContent)

    /**
     * Increments the time spent in the current session.
     */
    fun incrementTimeSpent()

    /**
     * Stops the current playback session.
     */
    fun endSession()

    /**
     * Cleans up resources and stops any ongoing sessions.
     */
    fun destroy()

    /**
     * Retrieves the total viewing time for the user.
     *
     * @param handler A callback function that receives a Result containing a Number or an exception
     * if the operation fails.
     */
    fun getTotalTime(handler: (Result<Number?>) -> Unit)

    /**
     * Gets the amount of time left for the user to view content.
     *
     * @param handler A callback function that receives a Result containing a Number or an exception
     * if the operation fails.
     */
    fun getTimeRemaining(handler: (Result<Number?>) -> Unit)

    /**
     * Gets the expiration time for the user's access.
     *
     * @param handler A callback function that receives a Result containing a Number? or an exception
     * if the operation fails.
     */
    fun getExpiration(handler: (Result<Number?>) -> Unit)

    /**
     * The returned instance comes from the platform's block factory and is cast to FreeView. If
     * the created block does not implement this interface, the cast throws ClassCastException, and
     * onFailure is not called for it.
     */
    companion object {
        /**
         * Creates a new FreeView instance with the given configuration.
         *
         * @param config The configuration settings for FreeView.
         * @param onFailure Called with the exception if the block reports a failure.
         */
        fun create(config: FreeViewConfig, onFailure: ((e: Exception) -> Unit)?): FreeView =
            nexusPlatform.createBlock("Freeview", config.serialized()) { e: Exception? ->
                if (e != null) {
                    // Invoked only when the block reports a non-null exception, and only if the
                    // caller supplied a handler; without one, the failure is dropped. A null
                    // exception means success, so nothing is called.
                    onFailure?.invoke(e)
                }
            } as FreeView

        /**
         * Retrieves the current FreeView version.
         */
        fun version(): String = FreeViewVersion.libVersion
    }
}
