package com.bitmovin.player.base.internal.plugin

/**
 * An add-on attached to a player or source through its extension point.
 */
interface Plugin
