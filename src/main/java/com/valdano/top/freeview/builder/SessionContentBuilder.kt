/*
 * Chained builder for SessionContent. withStreamUrl and withMediaId store their values on this
 * instance and return it. build() passes both through as they are, so any unset value stays null.
 */
package com.valdano.top.freeview.builder

import com.valdano.top.freeview.model.SessionContent

data class SessionContentBuilder(
    private var streamUrl: String? = null,
    private var mediaId: String? = null
) : ConfigBuilder<SessionContent>

{
    fun withStreamUrl(streamUrl: String): SessionContentBuilder {
        this.streamUrl = streamUrl
        return this
    }

    fun withMediaId(mediaId: String): SessionContentBuilder {
        this.mediaId = mediaId
        return this
    }

    override fun build(): SessionContent {
        return SessionContent(
            streamUrl = streamUrl,
            mediaId = mediaId,
        )
    }
}
