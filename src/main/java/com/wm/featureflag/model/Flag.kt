/*
 * A flag definition with a default value and optional cohorts, marked for a Moshi adapter.
 */
package com.wm.featureflag.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Flag(
    val name: String,
    val id: String,
    val type: String,
    val defaultValue: Boolean,
    val cohorts: List<Cohort>?
)
