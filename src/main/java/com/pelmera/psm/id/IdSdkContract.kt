/*
 * Exposes the install's WMUKID, which setWmUkId creates and registers on demand, and whether the
 * id feature is on.
 */
package com.pelmera.psm.id

/**
 * The id feature: the WMUKID of this install.
 */
interface IdSdkContract {
    fun isIdFeatureEnabled(): Boolean

    fun getWmUkId(): String?

    /** Makes the id if there is none yet, registers it, and returns it; null while the feature is off. */
    fun setWmUkId(): String?
}
