/*
 * Lists the update modes with their string values. findByValue maps a value back to its mode and
 * gives null for an unknown one, such as "append".
 */
package com.valdano.top.player.common.model

/**
 * How a model property change applies: replace the value, merge a partial map into it, append to a
 * list or remove a list entry by position.
 */
enum class ModelUpdateMode(val value: String) {
    OVERWRITE("overwrite"),
    EXTEND("extend"),
    ARRAY_APPEND("arrayAppend"),
    ARRAY_REMOVE_BY_POSITION("arrayRemoveByPosition");

    companion object {
        private val types = entries.associateBy { it.value }

        fun findByValue(value: String): ModelUpdateMode? = types[value]
    }
}
