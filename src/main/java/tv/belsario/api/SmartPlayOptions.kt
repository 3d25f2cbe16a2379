package tv.belsario.api

class SmartPlayOptions {

    /**
     * Visibility of the SmartPlay card
     */
    @JvmField
    var smartPlayCardVisibility: SmartPlayCardVisibility? = null

    /**
     * Flag indicating if the current playback is coming from a SmartPlay card
     */
    @JvmField
    var isFromSmartNotification: Boolean

    /**
     * Default options
     */
    init {
        // The default leaves card visibility to configuration rather than forcing it.
        smartPlayCardVisibility = SmartPlayCardVisibility.SmartPlayCardVisibilityShowHideBasedOnConfiguration
        isFromSmartNotification = false
    }
}
