/*
 * Describes one companion ad slot (an id, the ViewGroup to render into, and an active flag) and
 * converts it to and from a map. On the way out the view passes through wrapIDizable, and on the
 * way in fromMap accepts the view either bare or nested under "data". Null fields are omitted.
 */
package com.valdano.top.player.config

import android.view.ViewGroup
import com.valdano.top.player.bridge.wrapIDizable

data class AdCompanionContainer(
    var id: String? = null,
    var container: ViewGroup? = null,
    var active: Boolean? = null
) {
    enum class AdCompanionContainerKeys(val value: String) {
        ID("id"),
        CONTAINER("container"),
        ACTIVE("active");
    }

    fun toMap(): MutableMap<String, Any> {
        val map = mutableMapOf<String, Any>()
        id?.let { map[AdCompanionContainerKeys.ID.value] = it }
        container?.let { map[AdCompanionContainerKeys.CONTAINER.value] = it.wrapIDizable() }
        active?.let { map[AdCompanionContainerKeys.ACTIVE.value] = it }
        return map
    }

    companion object {
        fun fromMap(data: Map<*, *>): AdCompanionContainer {
            // These are plain casts rather than safe casts, so an absent key gives null but a
            // present value of the wrong type throws ClassCastException.
            val id = data[AdCompanionContainerKeys.ID.value] as String?
            // The container may arrive wrapped in a map under "data"
            val container = when (val view = data[AdCompanionContainerKeys.CONTAINER.value]) {
                is Map<*, *> -> view["data"] as ViewGroup?
                else -> view as ViewGroup?
            }
            val active = data[AdCompanionContainerKeys.ACTIVE.value] as Boolean?
            return AdCompanionContainer(id, container, active)
        }
    }
}
