package com.bitmovin.player.integration.openmeasurement

/**
 * An OMSDK error event
 *
 * @property code the reported error code
 * @property message the error message explaining the error
 */
internal data class OMErrorEvent(
    val code: OMErrorCode,
    val message: String,
)
