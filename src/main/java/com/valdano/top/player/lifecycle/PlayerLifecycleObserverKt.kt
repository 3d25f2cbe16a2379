/*
 * Defines the shared logger for the lifecycle observer's debug output.
 */
package com.valdano.top.player.lifecycle

import com.valdano.top.std.logger.TOPLog

internal val logger = TOPLog.getLogger("PlayerLifecycleObserver")
