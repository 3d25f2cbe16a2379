/*
 * Builds the player card layout; every call returns a new PlayerCard, ignoring the layout id and
 * the configuration.
 */
package tv.belsario.ui.presentations.playercard;

import tv.belsario.api.LayoutsConfig;
import tv.belsario.ui.presentations.factory.BaseLayoutFactory;
import tv.belsario.ui.presentations.fragments.ContentCallback;

public class PlayerCardFactory extends BaseLayoutFactory {

    public PlayerCardFactory(LayoutsConfig layoutsConfig) {
        super(layoutsConfig);
    }

    @Override
    public ContentCallback createLayout(String layoutId) {
        return new PlayerCard();
    }
}
