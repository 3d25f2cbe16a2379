/*
 * Contract for reporting analytics events: either a predefined PsmEvent, or a named telemetry
 * event with properties and optional telemetry data.
 */
package com.pelmera.psm.utility.instrumentation

import com.pelmera.psm.utility.model.EventProperties
import com.pelmera.psm.utility.model.PsmEvent
import com.pelmera.psm.utility.model.TelemetryData

interface EventReporter {
    fun trackEvent(prismEvent: PsmEvent)

    fun trackTelemetryEvent(eventName: String, eventProperties: EventProperties, telemetryData: TelemetryData? = null)
}
