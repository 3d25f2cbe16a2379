/*
 * Holds ad-level values as one immutable data class, so instances with equal fields are equal and
 * copy can derive variants. Optional elements are nullable, while repeated elements are lists that
 * may be empty.
 */
package com.bitmovin.vastclient.ad

import android.net.Uri
import com.bitmovin.vastclient.internal.model.AdParameters
import com.bitmovin.vastclient.internal.model.AdSystem
import com.bitmovin.vastclient.internal.model.AdType
import com.bitmovin.vastclient.internal.model.Impression
import com.bitmovin.vastclient.internal.model.Pricing
import com.bitmovin.vastclient.internal.model.Verification as AdVerification
import com.bitmovin.vastclient.internal.model.ViewableImpression

internal data class CommonAdData(
    val id: String?,
    val conditionalAd: Boolean?,
    val sequence: Int?,
    val adSystem: AdSystem,
    val errors: List<Uri>,
    val pricing: Pricing?,
    val impressions: List<Impression>,
    val adType: AdType?,
    val viewableImpression: ViewableImpression?,
    val adVerifications: List<AdVerification>,
    val adParameters: AdParameters?
)
