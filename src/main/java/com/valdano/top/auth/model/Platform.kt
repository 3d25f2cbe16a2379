/*
 * Maps each platform to its two-digit error code part and back.
 */
package com.valdano.top.auth.model

import java.io.Serializable

/**
 * The platform part of an error code (see ErrorCodeConstructor).
 */
enum class Platform(val value: String) : Serializable {
    UNKNOWN("00"),
    WEB("01"),
    IOS("02"),
    ANDROID("03"),
    REACT_NATIVE("04");

    /**
     * The codes must match exactly, so "03" gives ANDROID while "3" gives UNKNOWN.
     */
    companion object {
        /**
         * Null and unknown codes give UNKNOWN.
         */
        fun getValue(value: String?): Platform = values().firstOrNull { it.value == value } ?: UNKNOWN
    }
}
