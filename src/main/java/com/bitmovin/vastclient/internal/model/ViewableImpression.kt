package com.bitmovin.vastclient.internal.model

/**
 * @property id With regard to VAST requests, the recommended values are the
 * OMSDK Publisher Code provided by the IAB Tech Lab (where available),
 * or the domain of the Open Measurement service that accepts VOASIs.
 * With regard to VAST responses, the recommended values are the OMSDK
 * Verification Vendor Key provided by the IAB Tech Lab, or the domain of
 * the Open Measurement service that provides verification.
 *
 * @property viewables URI to track an impression when an ad is in-view.
 * @property notViewables URI to track an impression when an ad is not-in-view.
 * @property viewUndetermineds URI to track an impression when an ad cannot
 * determine in-view.
 */

data class ViewableImpression(
    val id: String?,
    val viewables: MutableList<String>,
    val notViewables: MutableList<String>,
    val viewUndetermineds: MutableList<String>,
)
