/*
 * AnalyticsConfig's log level, which defaults there to ERROR.
 */
package com.bitmovin.analytics.api

enum class LogLevel {
    DEBUG,
    INFO,
    WARNING,
    ERROR,
}
