/*
 * Builds one IdSdk at construction and returns that same instance on every call.
 */
package com.pelmera.psm.id

import com.pelmera.psm.utility.CoreDependencies

class IdImplementation(coreDependencies: CoreDependencies) : IdDependencies {
    private val idSdk = IdSdk(coreDependencies)

    override fun getIdSdk(): IdSdkContract = idSdk
}
