/*
 * Lets an object turn itself into a BridgeCommand on request.
 */
package com.valdano.top.player.bridge

interface BridgeCommandProducer {
  fun toBridgeCommand(): BridgeCommand
}
