/*
 * An error that can be encoded to a map and holds an optional message.
 */
package com.valdano.top.std.hook.events

import com.valdano.top.std.hook.HookCodable

interface HookError: HookCodable {
    val message: String?
}
