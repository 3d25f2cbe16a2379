/*
 * Lists comScore content types by number. findByValue maps a number back to its type and gives
 * null for one not listed, such as 110. The order of the entries does not affect lookup.
 */
package com.valdano.top.player.config

/**
 * comScore's content types; value is comScore's number for the type.
 */
enum class ComscoreMediaType(val value: Int) {
    LONG_FORM_ON_DEMAND(112),
    SHORT_FORM_ON_DEMAND(111),
    LIVE(113),
    BUMPER(199),
    USER_GENERATED_LONG_FORM_ON_DEMAND(122),
    USER_GENERATED_SHORT_FORM_ON_DEMAND(121),
    USER_GENERATED_LIVE(123),
    OTHER(100);

    companion object {
        private val types = entries.associateBy { it.value }

        fun findByValue(value: Int): ComscoreMediaType? = types[value]
    }
}
