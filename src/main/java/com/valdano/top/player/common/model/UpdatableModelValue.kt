/*
 * A single-method contract; each implementer decides which keys of the map it reads.
 */
package com.valdano.top.player.common.model

/**
 * A model value that an EXTEND update changes in place from a partial map.
 */
interface UpdatableModelValue {
    fun updateFromPartialMap(data: Map<*, *>)
}
