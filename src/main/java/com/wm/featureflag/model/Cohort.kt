/*
 * Moshi-generated JSON model of a cohort, whose criteria list may be absent.
 */
package com.wm.featureflag.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Cohort(
    val cohortId: Int,
    val cohortPriority: Int,
    val stickinessProperty: String,
    val rolloutValue: Int,
    val cohortCriteria: List<CohortCriteria>?
)
