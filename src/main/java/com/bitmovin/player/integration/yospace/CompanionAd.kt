/*
 * Turns a companion creative of the SSAI SDK into the wrapper's own CompanionAd for one resource
 * type. The extension reads the resource first and stops without it; every other field comes from
 * the creative's named properties, and a missing property is tolerated.
 */
package com.bitmovin.player.integration.yospace

import com.velnodex.admanagement.CompanionCreative
import com.velnodex.admanagement.Resource

/**
 * A companion of an advert: [resource] is the image or frame URL, or the HTML, as [resourceType] says.
 */
data class CompanionAd(
    val id: String?,
    val creativeId: String?,
    val adSlotId: String?,
    val width: Int,
    val height: Int,
    val resourceType: Resource.ResourceType,
    val resource: String,
    val clickThroughUrl: String?,
)

/**
 * The companion with its resource of [resourceType], or null if it has none.
 */
fun CompanionCreative.toCompanionAd(resourceType: Resource.ResourceType): CompanionAd? {
    val resource = getResource(resourceType)?.stringData ?: return null
    /**
     * The slot ID is looked up as "adSlotID" first, then as "adSlotId". A missing or non-numeric
     * width or height becomes 0, so "300px" gives 0 while "300" gives 300.
     */
    return CompanionAd(
        id = getProperty("id")?.value,
        creativeId = creativeIdentifier,
        adSlotId = getProperty("adSlotID")?.value ?: getProperty("adSlotId")?.value,
        width = getProperty("width")?.value?.toIntOrNull() ?: 0,
        height = getProperty("height")?.value?.toIntOrNull() ?: 0,
        resourceType = resourceType,
        resource = resource,
        clickThroughUrl = clickThroughUrl,
    )
}
