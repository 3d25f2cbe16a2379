package tv.belsario.api.uiConfig.cardConfig

/**Represents the basic layout that contains title, subtitle and CTA text for a card **/
open class CardConfiguration {

    /**
     * User-Provided title text string
     */
    var title: String? = null

    /**
     * User-Provided subtitle text string
     */
    var subtitle: String? = null

    /**
     * User-Provided text to be set as label for CTA button
     */
    var ctaText: String? = null
}
