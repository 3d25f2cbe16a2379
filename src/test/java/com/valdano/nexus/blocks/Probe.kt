/*
 * Defines the Probe block, whose createBlock ignores its config and returns the bridge itself, so
 * NexusPlatformTest can cast the result to BlockBridge.
 */
package com.valdano.nexus.blocks

import com.valdano.nexus.BlockBridge
import com.valdano.nexus.BlockDescriptor

/**
 * A block whose native side is its bridge, for the tests to drive.
 */
object Probe : BlockDescriptor<BlockBridge> {
    override fun createBlock(bridge: BlockBridge, config: Any?) = bridge
}
