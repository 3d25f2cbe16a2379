/*
 * One descriptor serves every block of its kind; createBlock runs once per block, with that
 * block's own bridge and raw config.
 */
package com.valdano.nexus

/**
 * Builds the native side of one kind of block. The descriptor of a block named N is the object
 * `com.valdano.nexus.blocks.N`, where [NexusPlatform.createBlock] finds it.
 */
interface BlockDescriptor<T> {
    fun createBlock(bridge: BlockBridge, config: Any?): T
}
