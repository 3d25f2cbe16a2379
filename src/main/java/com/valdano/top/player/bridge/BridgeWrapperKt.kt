/*
 * Holds a file-private logger obtained from TOPLog under the tag "BridgeWrapper".
 */
package com.valdano.top.player.bridge

import com.valdano.top.std.logger.Logger
import com.valdano.top.std.logger.TOPLog

private val logger: Logger = TOPLog.getLogger("BridgeWrapper")
