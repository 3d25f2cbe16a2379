/*
 * Turns Yospace ad verification entries into OM SDK verification script resources, one resource
 * per entry in list order. An entry without parameters yields a parameterless resource from its
 * script URL; otherwise a vendor-keyed resource with parameters is tried first, falling back to a
 * parameterless one when that creation returns null.
 */
package com.bitmovin.player.integration.openmeasurement.utils

import com.bitmovin.player.integration.tub.BitLog
import com.bitmovin.player.integration.yospace.YospaceAdVerification
import com.iab.omid.library.wbd.adsession.VerificationScriptResource
import java.net.URL

fun List<YospaceAdVerification>.parseVerificationScripts(): List<VerificationScriptResource> =
    map { it.parseVerificationScript() }.toList()

/**
 * A malformed jsResourceUrl makes URL throw MalformedURLException, which escapes here and aborts
 * the whole list conversion.
 */
fun YospaceAdVerification.parseVerificationScript(): VerificationScriptResource {
    var verificationScriptResource: VerificationScriptResource?
    if (parameters == null) {
        verificationScriptResource =
            VerificationScriptResource.createVerificationScriptResourceWithoutParameters(
                URL(jsResourceUrl)
            )
    } else {
        BitLog.d("Vendor key: $vendorKey")
        verificationScriptResource =
            VerificationScriptResource.createVerificationScriptResourceWithParameters(
                vendorKey,
                URL(jsResourceUrl),
                parameters
            )
        if (verificationScriptResource == null) {
            // Fall back to a resource without parameters
            verificationScriptResource =
                VerificationScriptResource.createVerificationScriptResourceWithoutParameters(
                    URL(jsResourceUrl)
                )
        }
    }
    return verificationScriptResource!!
}
