package com.valdano.top.std.blockcodable

/**
 * Marks a block's configuration or message type that crosses the bridge as a map.
 */
interface BlockCodable
