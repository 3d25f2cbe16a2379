package com.valdano.top.player.captions

/**
 * A caption language, as its language code (for example "en").
 */
data class CCLang(val value: String)
