package com.bitmovin.player.ui.web.ads

/**
 * Made by UiViewFactory on API level 34 only; nothing in the tree calls a member of it.
 */
internal class Api34Helper
