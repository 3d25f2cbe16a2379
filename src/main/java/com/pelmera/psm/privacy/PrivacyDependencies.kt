/*
 * Gives the SDK its one privacy component, the PrivacySdkContract it calls.
 */
package com.pelmera.psm.privacy

/**
 * What the SDK takes from the privacy layer.
 */
interface PrivacyDependencies {
    fun getPrivacySdk(): PrivacySdkContract
}
