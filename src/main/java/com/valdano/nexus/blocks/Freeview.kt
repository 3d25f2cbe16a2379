/*
 * Singleton descriptor that builds a FreeViewImpl from the bridge and config it is given.
 */
package com.valdano.nexus.blocks

import com.valdano.nexus.BlockBridge
import com.valdano.nexus.BlockDescriptor
import com.valdano.top.freeview.FreeView
import com.valdano.top.freeview.FreeViewImpl

/**
 * Descriptor for creating instances of [FreeView].
 */
object Freeview : BlockDescriptor<FreeView> {
    override fun createBlock(bridge: BlockBridge, config: Any?): FreeView {
        // The config is passed on unchanged, so a null config reaches FreeViewImpl as null.
        return FreeViewImpl(bridge, config)
    }
}
