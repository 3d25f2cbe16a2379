/*
 * Creates one internal logger, tagged ContentEntryDataBuilder, shared across this module.
 */
package com.valdano.top.player.cms.builders

import com.valdano.top.std.logger.Logger
import com.valdano.top.std.logger.TOPLog

internal val logger: Logger = TOPLog.getLogger("ContentEntryDataBuilder")
