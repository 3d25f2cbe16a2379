package tv.belsario.api.uiConfig

import tv.belsario.api.uiConfig.cardConfig.CardConfiguration
import tv.belsario.api.uiConfig.cardConfig.UICardType

class UIConfiguration {

    /**
     * Only one configuration is held per card type; setting it again replaces the previous one.
     */
    private val cardConfigurations: MutableMap<UICardType, CardConfiguration> = LinkedHashMap()

    /**
     * Method to get the configuration set for the given [UICardType], or null if none was set.
     * */
    fun getConfiguration(cardType: UICardType): CardConfiguration? {
        return cardConfigurations[cardType]
    }

    /**
     * Method to remove the [CardConfiguration] set for the given [UICardType]
     * */
    fun removeCardConfiguration(cardType: UICardType) {
        // Removing a type that was never set is a no-op.
        if (cardConfigurations.containsKey(cardType)) {
            cardConfigurations.remove(cardType)
        }
    }

    /**
     * Method to set specific Configuration for a [UICardType]
     *
     * @param cardConfiguration Configuration-specific to a UI Card type
     * @param forCardType Card type to set the configuration for
     */
    fun setCardConfiguration(
        cardConfiguration: CardConfiguration,
        forCardType: UICardType
    ) {
        // The object is stored, not copied, so later changes to it are seen by getConfiguration.
        cardConfigurations[forCardType] = cardConfiguration
    }
}
