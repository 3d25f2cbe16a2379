package com.valdano.top.freeview.bridge

import com.valdano.nexus.BlockBridge

/**
 * Utility function to send [FreeViewBridgeCommand] command through the [BlockBridge] on the `freeview::command` channel
 */
internal fun BlockBridge.send(freeViewCommand: FreeViewBridgeCommand) {
    // Always uses the "freeview::command" channel; the payload is the map from serialized(),
    // holding "method" and "argMap".
    send("freeview::command", freeViewCommand.serialized())
}
