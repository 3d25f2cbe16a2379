package com.valdano.top.player.hooks

import com.valdano.top.std.hook.events.HookEventResult

/**
 * The data and results of the player's hooks.
 */
interface PlayerHookResult : HookEventResult
