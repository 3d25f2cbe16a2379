/*
 * Chooses which first-time help card to build from the config's card type: STYLEABLE gives
 * StyleableFirstTimeHelpCard, and any other value gives the base FirstTimeHelpCard.
 */
package tv.belsario.ui.presentations.cards.firsttimehelp;

import tv.belsario.api.LayoutsConfig;
import tv.belsario.ui.presentations.factory.BaseLayoutFactory;
import tv.belsario.ui.presentations.fragments.ContentCallback;

public class FirstTimeHelpProvider extends BaseLayoutFactory {

    public FirstTimeHelpProvider(LayoutsConfig layouts_config) {
        super(layouts_config);
    }

    @Override
    public ContentCallback createLayout(String cast_caps) {
        LayoutsConfig.CardType cardType = config.getFirstTimeHelpCardType();
        if (LayoutsConfig.CardType.STYLEABLE.equals(cardType)) {
            return new StyleableFirstTimeHelpCard();
        } else {
            return new FirstTimeHelpCard();
        }
    }
}
