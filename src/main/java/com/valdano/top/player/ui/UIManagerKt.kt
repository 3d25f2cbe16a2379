/*
 * Shared logger for the UI manager, tagged "UIManager".
 */
@file:JvmName("UIManagerKt")

package com.valdano.top.player.ui

import com.valdano.top.std.logger.Logger
import com.valdano.top.std.logger.TOPLog

internal val logger: Logger = TOPLog.getLogger("UIManager")
