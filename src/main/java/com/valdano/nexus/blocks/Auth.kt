/*
 * Lets NexusPlatform build auth blocks by the name Auth. The platform loads this object through
 * its INSTANCE field and caches it for later blocks.
 */
package com.valdano.nexus.blocks

import com.valdano.nexus.BlockBridge
import com.valdano.nexus.BlockDescriptor
import com.valdano.top.auth.blocks.AuthBlock
import com.valdano.top.auth.blocks.AuthBlockImpl

/**
 * Descriptor for creating instances of [AuthBlock].
 */
object Auth : BlockDescriptor<AuthBlock> {
    /**
     * Each call builds a new AuthBlockImpl from the bridge and config.
     */
    override fun createBlock(bridge: BlockBridge, config: Any?): AuthBlock {
        return AuthBlockImpl(bridge, config)
    }
}
