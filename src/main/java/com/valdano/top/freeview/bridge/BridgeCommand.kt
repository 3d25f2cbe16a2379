package com.valdano.top.freeview.bridge

/** A codable command that FreeView sends over the block bridge **/
internal interface BridgeCommand<M>: BridgeSerializable {
    /**
     * The method is typed by M, so each command family supplies its own enum of methods.
     */
    val method: M
    val argMap: Map<String, Any?>?
}
