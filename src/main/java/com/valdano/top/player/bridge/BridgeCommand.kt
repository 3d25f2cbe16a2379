/*
 * Holds a method name plus named arguments, defaulting to no arguments.
 */
package com.valdano.top.player.bridge

data class BridgeCommand (val method: String, val argMap: Map<String, Any?> = emptyMap())
