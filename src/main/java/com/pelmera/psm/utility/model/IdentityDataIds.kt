/*
 * Holds three optional identifier strings; the third is read and written under the JSON key
 * ctv_id.
 */
package com.pelmera.psm.utility.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IdentityDataIds (
    val kruxid: String?,
    val maid: String?,
    @Json(name = "ctv_id") val ctvid: String?
)
