/*
 * Builds one PrivacySdk from the core dependencies and returns that same instance on every call.
 */
package com.pelmera.psm.privacy

import com.pelmera.psm.utility.CoreDependencies

class PrivacyImplementation(coreDependencies: CoreDependencies) : PrivacyDependencies {
    private val privacySdk = PrivacySdk(coreDependencies)

    override fun getPrivacySdk(): PrivacySdkContract = privacySdk
}
