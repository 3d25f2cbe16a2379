package tv.belsario.ui.presentations.switchvideo;

import tv.belsario.api.LayoutsConfig;
import tv.belsario.ui.presentations.factory.BaseLayoutFactory;
import tv.belsario.ui.presentations.fragments.ContentCallback;

/**
 * A Layout factory for the Switch Video Card. It will create the appropriate UI depending on the
 * switch video card type in the layouts configuration.
 */
public class SwitchVideoCardFactory extends BaseLayoutFactory {

    public SwitchVideoCardFactory(LayoutsConfig layoutsConfig) {
        super(layoutsConfig);
    }

    @Override
    public ContentCallback createLayout(String layoutId) {
        // The card type comes from the layouts configuration; STYLEABLE selects the styled layout.
        LayoutsConfig.CardType cardType = config.getSwitchVideoCardType();

        if (LayoutsConfig.CardType.STYLEABLE.equals(cardType)) {
            return new StyleableSwitchVideoFragment();
        }

        // Any other card type gets the default card
        return new SwitchVideoFragment();
    }
}
