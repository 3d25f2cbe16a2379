/*
 * Lets NexusPlatform build player blocks by the name Player. The import alias PlayerBlock keeps
 * the imported Player type apart from this object of the same name.
 */
package com.valdano.nexus.blocks

import com.valdano.nexus.BlockBridge
import com.valdano.nexus.BlockDescriptor
import com.valdano.top.player.PlayerBlockImpl
import com.valdano.top.player.Player as PlayerBlock

/**
 * Descriptor for creating instances of the player block.
 */
object Player : BlockDescriptor<PlayerBlock> {
    /**
     * Each call builds a new PlayerBlockImpl from the bridge and the config map of a PlayerConfig.
     */
    override fun createBlock(bridge: BlockBridge, config: Any?): PlayerBlock {
        return PlayerBlockImpl(bridge, config)
    }
}
