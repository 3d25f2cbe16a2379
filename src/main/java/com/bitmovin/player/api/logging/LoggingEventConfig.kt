package com.bitmovin.player.api.logging

import com.bitmovin.player.api.event.Event
import kotlin.reflect.KClass

/**
 * This interface is used to configure the logging behaviour of the logger.
 * Define 1 or more events that should be logged at a certain log level with a tag.
 *
 * ERROR is logged with [android.util.Log.ERROR]
 * WARNING is logged with [android.util.Log.WARN]
 * INFO is logged with [android.util.Log.INFO]
 * DEBUG is logged with [android.util.Log.DEBUG]
 *
 * Example:
 *
 * ```
 * val loggingConfig = object : LoggingEventConfig {
 *    override val tag = "LOGGING EXAMPLE"
 *    override val infoEvents = listOf(/* triggered when the player starts playing */
 *                                     PlayEvent::class,
 *                                     PlayingEvent::class
 *                                    )
 * };
 * ```
 *
 */
interface LoggingEventConfig<T : Event> {
    /**
     * Tag passed to the Android log calls for every listed event.
     */
    val tag: String
    /**
     * Each list defaults to empty, so an implementer only overrides the levels it needs. An event
     * class left out of every list is not logged.
     */
    val infoEvents: List<KClass<out T>>
        get() = listOf()
    val errorEvents: List<KClass<out T>>
        get() = listOf()
     /**
      * The same class listed under several levels is not deduplicated by this interface.
      */
     val warningEvents: List<KClass<out T>>
         get() = listOf()
     val debugEvents: List<KClass<out T>>
         get() = listOf()
}
