/*
 * Holds an integer status code, checked by lint against the seven companion constants through the
 * StatusCode IntDef, and turns it into a readable name for toString.
 */
package tv.belsario.api

import androidx.annotation.IntDef

/**
 * Defaults to GENERIC; JvmOverloads also gives Java callers a no-argument constructor, and
 * statusCode stays mutable afterwards.
 */
class BelsarioStatus @JvmOverloads internal constructor(@param:StatusCode var statusCode: Int = GENERIC) {
    @IntDef(SDK_NOT_INITIALIZED, CONFIG_FORCES_TO_PLAY_ON_PHONE, VIDEO_EXCLUDED_FROM_SMART_PLAY, FAILED_TO_RESOLVE_METADATA, USER_SELECTED_PLAY_ON_PHONE, FAILED_TO_RESOLVE_STREAM_INFO, GENERIC)
    annotation class StatusCode

    private fun describeStatus(): String {
        when (statusCode) {
            SDK_NOT_INITIALIZED -> return "SDKNotInitialized"
            CONFIG_FORCES_TO_PLAY_ON_PHONE -> return "ConfigForcesToPlayOnPhone"
            VIDEO_EXCLUDED_FROM_SMART_PLAY -> return "VideoExcludedFromSmartPlay"
            FAILED_TO_RESOLVE_METADATA -> return "FailedToResolveMetadata"
            USER_SELECTED_PLAY_ON_PHONE -> return "UserSelectedPlayOnPhone"
            FAILED_TO_RESOLVE_STREAM_INFO -> return "FailedToResolveStreamInfo"
            GENERIC -> return "Generic"
        }
        // IntDef is not enforced at runtime, so a code outside 0 to 6, such as 9, falls through
        // here to Generic.
        return "Generic"
    }

    override fun toString(): String {
        return describeStatus()
    }

    companion object {
        const val SDK_NOT_INITIALIZED = 0
        const val CONFIG_FORCES_TO_PLAY_ON_PHONE = 1
        const val VIDEO_EXCLUDED_FROM_SMART_PLAY = 2
        const val FAILED_TO_RESOLVE_METADATA = 3
        const val USER_SELECTED_PLAY_ON_PHONE = 4
        const val FAILED_TO_RESOLVE_STREAM_INFO = 5
        const val GENERIC = 6
    }
}
