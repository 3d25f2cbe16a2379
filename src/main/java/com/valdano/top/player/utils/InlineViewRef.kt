/*
 * Walks each dotted path to a value and rewrites the references beneath it, going down through
 * lists and maps; the callback runs afterwards even if no path found anything.
 */
package com.valdano.top.player.utils

import com.valdano.nexus.services.idizedReferencePool

/**
 * Views that went to the JavaScript side come back as inline references {"data": id} (see
 * bridge.wrapIDizable). Under each dotted path of the map, every such reference is replaced in place
 * by {"data": view}, the view that the id stands for; then the callback runs.
 */
fun replaceInlineViewRef(map: MutableMap<String, Any?>, paths: List<String>, callback: () -> Unit) {
    for (path in paths) {
        var value: Any? = map
        // A path that meets a missing key or a non-map ends at null, which replaceViewRefs
        // ignores; e.g. "a.b" on {"a": 5} finds nothing.
        for (key in path.split(".")) value = (value as? Map<*, *>)?.get(key)
        replaceViewRefs(value)
    }
    callback()
}

@Suppress("UNCHECKED_CAST")
private fun replaceViewRefs(value: Any?) {
    when (value) {
        is List<*> -> value.forEach { replaceViewRefs(it) }
        is MutableMap<*, *> -> {
            val id = value["data"]
            // A reference is a map with exactly one entry, a numeric data; any other map is
            // searched further through its values.
            if (value.size == 1 && id is Number) {
                (value as MutableMap<String, Any?>)["data"] = idizedReferencePool[id.toInt()]
            } else {
                value.values.forEach { replaceViewRefs(it) }
            }
        }
    }
}
