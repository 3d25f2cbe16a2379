// Stand-in for the Open Measurement SDK's ad sessions (see Omid.kt).
package com.iab.omid.library.wbd.adsession

import android.util.Log
import android.view.View
import java.net.URL

enum class CreativeType { VIDEO, AUDIO, HTML_DISPLAY, NATIVE_DISPLAY }

enum class ImpressionType { VIEWABLE, BEGIN_TO_RENDER, LOADED, ONE_PIXEL }

enum class Owner { NATIVE, JAVASCRIPT, NONE }

enum class FriendlyObstructionPurpose { VIDEO_CONTROLS, CLOSE_AD, NOT_VISIBLE, OTHER }

class Partner private constructor(val name: String, val version: String) {
    companion object {
        @JvmStatic
        fun createPartner(name: String, version: String) = Partner(name, version)
    }
}

class VerificationScriptResource private constructor(val vendorKey: String?, val resourceUrl: URL, val verificationParameters: String?) {
    companion object {
        @JvmStatic
        fun createVerificationScriptResourceWithoutParameters(resourceUrl: URL) = VerificationScriptResource(null, resourceUrl, null)

        @JvmStatic
        fun createVerificationScriptResourceWithParameters(vendorKey: String?, resourceUrl: URL, parameters: String?) =
            VerificationScriptResource(vendorKey, resourceUrl, parameters)
    }
}

class AdSessionConfiguration private constructor(val creativeType: CreativeType, val impressionType: ImpressionType) {
    companion object {
        /**
         * The owners and script isolation are dropped unchecked, while the SDK rejects an
         * impression owner of NONE.
         */
        @JvmStatic
        fun createAdSessionConfiguration(
            creativeType: CreativeType,
            impressionType: ImpressionType,
            impressionOwner: Owner,
            mediaEventsOwner: Owner,
            isolateVerificationScripts: Boolean,
        ) = AdSessionConfiguration(creativeType, impressionType)
    }
}

class AdSessionContext private constructor(
    val partner: Partner,
    val omidJsScript: String,
    val verificationScriptResources: List<VerificationScriptResource>,
    val customReferenceData: String?,
) {
    companion object {
        /**
         * The content URL is not kept.
         */
        @JvmStatic
        fun createNativeAdSessionContext(
            partner: Partner,
            omidJsScriptContent: String,
            verificationScriptResources: List<VerificationScriptResource>?,
            contentUrl: String?,
            customReferenceData: String?,
        ) = AdSessionContext(partner, omidJsScriptContent, verificationScriptResources.orEmpty(), customReferenceData)
    }
}

class AdSession private constructor(val context: AdSessionContext) {
    private val obstructions = mutableListOf<View?>()
    private var adView: View? = null
    private var finished = false

    fun registerAdView(view: View?) {
        adView = view
    }

    fun addFriendlyObstruction(view: View?, purpose: FriendlyObstructionPurpose, detailedReason: String?) {
        requireNotNull(view) { "Friendly obstruction is null" }
        obstructions += view
    }

    fun removeFriendlyObstruction(view: View?) {
        obstructions -= view
    }

    fun removeAllFriendlyObstructions() = obstructions.clear()

    fun start() {
        Log.i("OMID", "session start ${context.partner.name} ${context.verificationScriptResources.map { it.resourceUrl }}")
    }

    fun finish() {
        finished = true
        Log.i("OMID", "session finish")
    }

    internal fun event(name: String) {
        check(!finished) { "AdSession is finished" }
        Log.i("OMID", name)
    }

    companion object {
        /**
         * The session is made without checking that Omid was activated, which the SDK requires.
         * The configuration is not kept.
         */
        @JvmStatic
        fun createAdSession(configuration: AdSessionConfiguration, context: AdSessionContext) = AdSession(context)
    }
}

class AdEvents private constructor(private val session: AdSession) {
    fun loaded(properties: com.iab.omid.library.wbd.adsession.media.VastProperties) = session.event("loaded $properties")

    fun impressionOccurred() = session.event("impression")

    companion object {
        @JvmStatic
        fun createAdEvents(session: AdSession) = AdEvents(session)
    }
}
