package com.valdano.top.player.events

import com.valdano.top.std.events.BaseEventResult

/**
 * Result data for the playerModelUpdated event.
 *
 * @property changed List of property changes that occurred in the model
 */
data class ModelUpdatedResult(
    val changed: List<ModelPropertyChangedResult>,
) : BaseEventResult<PlayerEventType>() {
    companion object {
        fun fromMap(map: Map<*, *>): ModelUpdatedResult {
            // A missing or non-list value gives an empty change list.
            val changedList = (map["changed"] as? List<*>) ?: emptyList<Any?>()

            val changed =
                changedList.map {
                    // Each entry must be a map: any other element, including null, throws
                    // ClassCastException and fails the whole parse.
                    ModelPropertyChangedResult.fromMap(it as Map<*, *>)
                }

            return ModelUpdatedResult(changed = changed)
        }
    }
}
