/*
 * Declares the privacy feature's calls: two CCPA choice calls that go through setUspData, and the
 * USP value as a string, boolean, int and object. The object forms return null while the feature
 * is off.
 */
package com.pelmera.psm.privacy

/**
 * The privacy feature: the user's CCPA choice, and the IAB US Privacy ("USP") string made from it.
 */
interface PrivacySdkContract {
    fun isPrivacyFeatureEnabled(): Boolean

    fun ccpaShareData()

    fun ccpaDoNotShare()

    fun getUspString(): String

    fun getUspBoolean(): Boolean

    fun getUspInt(): Int

    fun getUspObject(): UspObject?

    fun getUspData(): UspData?

    fun setUspData(isOptOutOfDataSharing: Boolean)
}

/** The USP string with comScore's flag: "0" when the user opted out of sharing, else "1". */
data class UspObject(val uspString: String, val comScore: String)

data class UspData(val uspString: String, val version: Int)
