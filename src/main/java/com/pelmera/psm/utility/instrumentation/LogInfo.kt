/*
 * Context attached to logged errors; flagEnabled defaults to false, not null.
 */
package com.pelmera.psm.utility.instrumentation

data class LogInfo(val eventType: String,
                   val method: String,
                   val flagName: String? = null,
                   val flagEnabled: Boolean? = false)
