/*
 * Maps the strings streamUrl and mediaId to content types; unknown or null strings give null.
 */
package com.valdano.top.auth.model

import java.io.Serializable

enum class ContentType(val value: String) : Serializable {
    STREAM_URL("streamUrl"),
    MEDIA_ID("mediaId");


    companion object{
        fun getValue(value: String?): ContentType? = when(value){
            STREAM_URL.value -> STREAM_URL
            MEDIA_ID.value -> MEDIA_ID
            else -> null
        }

    }

}
