package com.valdano.top.player.events

import com.valdano.top.player.common.model.ModelUpdateMode
import com.valdano.top.std.events.BaseEventResult

/**
 * Represents a single property change in the model.
 *
 * @property property The name of the property that changed
 * @property previousValue The previous value of the property
 * @property currentValue The current value of the property
 * @property mode The update mode that was used
 */
data class ModelPropertyChangedResult(
    val property: String,
    val previousValue: Any?,
    val currentValue: Any?,
    val mode: ModelUpdateMode?,
) : BaseEventResult<PlayerEventType>() {
    companion object {
        fun fromMap(map: Map<*, *>): ModelPropertyChangedResult {
            // A missing or non-string name becomes an empty string, while both values keep nulls
            // and any type.
            val property = (map["property"] as? String) ?: ""
            val previousValue = map["previousValue"]
            val currentValue = map["currentValue"]
            // A missing, non-string or unmatched mode becomes OVERWRITE, so mode is never null
            // when built here, even though the property allows null.
            val mode = ModelUpdateMode.findByValue(map["mode"] as? String ?: "") ?: ModelUpdateMode.OVERWRITE

            return ModelPropertyChangedResult(
                property = property,
                previousValue = previousValue,
                currentValue = currentValue,
                mode = mode,
            )
        }
    }
}
