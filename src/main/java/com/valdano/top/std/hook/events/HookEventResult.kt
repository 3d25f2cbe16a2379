/*
 * Marker for event payloads that can be encoded to a map.
 */
package com.valdano.top.std.hook.events

import com.valdano.top.std.hook.HookCodable

interface HookEventResult: HookCodable {}
