/*
 * TelemetryEventReporter.trackEvent sends each constant's name as the event name.
 */
package com.pelmera.psm.utility.model

/**
 * The events the SDK reports by name as telemetry.
 */
enum class PsmEvent {
    FeatureFlagging
}
