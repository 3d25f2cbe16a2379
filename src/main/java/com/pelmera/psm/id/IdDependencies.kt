/*
 * The one accessor through which the SDK gets the id layer.
 */
package com.pelmera.psm.id

/**
 * What the SDK takes from the id layer.
 */
interface IdDependencies {
    fun getIdSdk(): IdSdkContract
}
