/*
 * Wraps one nullable value in a data class marked with nexus serialization annotations.
 */
package com.valdano.top.player.bridge

import com.valdano.nexus.IDizable
import com.valdano.nexus.Serializable

@Serializable
data class IDizableContainer (
    @IDizable val data: Any?
)
