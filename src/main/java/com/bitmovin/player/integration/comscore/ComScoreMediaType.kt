/*
 * The content categories a stream can be reported as: long- and short-form on-demand, live,
 * bumpers, user-generated content and other.
 */
package com.bitmovin.player.integration.comscore

/**
 * The kind of content comScore is told about (see util.contentType for its codes).
 */
enum class ComScoreMediaType {
    LONG_FORM_ON_DEMAND,
    SHORT_FORM_ON_DEMAND,
    LIVE,
    BUMPER,
    USER_GENERATED_LONG_FORM_ON_DEMAND,
    USER_GENERATED_SHORT_FORM_ON_DEMAND,
    USER_GENERATED_LIVE,
    OTHER,
}
