package com.valdano.top.player.config

import android.view.View

import com.valdano.top.player.bridge.wrapIDizable

/**
 * A class representing a friendly obstruction to the main player container.
 * An overlay or view that will have client side ad events.
 * @property id Optional identifier of the obstruction
 * @property container The container view
 * @property detailedReason An explanation of why the container view is being marked as a friendly obstruction.
 * @property purpose The purpose of the container view
 */
data class PlayerFriendlyObstruction(
    val id: String? = null,
    val container: View? = null,
    val detailedReason: String? = null,
    val purpose: PlayerFriendlyObstructionPurpose? = null
) {

    internal companion object {
        fun fromMap(data: Map<*, *>): PlayerFriendlyObstruction {
            val id = data["id"] as? String
            // Accepts either the raw view or a map holding it under "data"; any other type makes
            // the cast throw.
            val container = when (val container = data["container"]) {
                is Map<*, *> -> container["data"] as View?
                else -> container as View?
            }
            return PlayerFriendlyObstruction(
                id = id,
                container = container,
                purpose = PlayerFriendlyObstructionPurpose.findByValue(data["purpose"] as? String ?: ""),
                detailedReason = data["detailedReason"] as? String
            )
        }
    }

    fun toMap() = buildMap {
        id?.let { put("id", it) }
        // The container is written in wrapped form, which fromMap unwraps again through its "data"
        // entry.
        container?.let { put("container", container.wrapIDizable()) }
        // Purpose is stored by its string value, matching the lookup by value in fromMap.
        purpose?.let { put("purpose", it.value) }
        detailedReason?.let { put("detailedReason", it) }
    }
}
