/*
 * Each level pairs its two android.util.Log overloads, one with a message only and one with a
 * Throwable. minimumLogLevel starts at Info, so Verbose and Debug stay off until it is lowered.
 */
package com.valdano.nexus.util

import android.util.Log

/**
 * The levels of nexus's own log, lowest first, with the android.util.Log calls that write them.
 */
enum class LogLevel(
    val logger: (String, String) -> Int,
    val exceptionLogger: (String, String, Throwable) -> Int,
) {
    Verbose(Log::v, Log::v),
    Debug(Log::d, Log::d),
    Info(Log::i, Log::i),
    Warn(Log::w, Log::w),
    Error(Log::e, Log::e),
}

/**
 * Messages below this level are not logged.
 */
var minimumLogLevel = LogLevel.Info

/**
 * The tag is the class's simple name, such as BusBlockBridge for a bridge.
 */
fun tagFor(source: Any): String = source.javaClass.simpleName
