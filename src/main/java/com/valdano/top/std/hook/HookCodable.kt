/*
 * Requires each hook message part to turn itself into a plain map.
 */
package com.valdano.top.std.hook

/**
 * A hook message part that crosses the bridge as a map.
 */
interface HookCodable {
    fun toMap(): Map<String, Any?>
}
