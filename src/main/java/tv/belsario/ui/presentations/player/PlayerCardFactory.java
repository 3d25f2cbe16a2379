/*
 * Chooses the player card fragment from the singleton layout config, not from layoutName or from
 * the config passed to the constructor.
 */
package tv.belsario.ui.presentations.player;

import tv.belsario.api.LayoutsConfig;
import tv.belsario.ui.config.LayoutsConfigProvider;
import tv.belsario.ui.presentations.factory.BaseLayoutFactory;
import tv.belsario.ui.presentations.fragments.ContentCallback;
import tv.belsario.utils.Logger;

public class PlayerCardFactory extends BaseLayoutFactory {

    private static final String TAG = "PlayerCardFactory";
    private static final String DEFAULT_LAYOUT_KEY = "default_interstitial";
    private static final String FULL_PORTRAIT_LAYOUT_KEY = "full_portrait_image_interstitial";

    public PlayerCardFactory(LayoutsConfig cfg) {
        super(cfg);
    }

    @Override
    public ContentCallback createLayout(String layoutName) {
        Logger.d(TAG, "create invoked with layout config = " +
                LayoutsConfigProvider.getInstance().getCardPlayerLayout());
        // Only an exact, case-sensitive match with the full portrait key selects the V3 card; any
        // other value, null included, falls back to V2.
        if (FULL_PORTRAIT_LAYOUT_KEY.equals(LayoutsConfigProvider.getInstance().getCardPlayerLayout())) {
            Logger.d(TAG, "return V3 player card");
            return new PlayerCardV3Fragment();
        } else {
            //default fallback to v2
            Logger.d(TAG, "return V2 player card");
            return new PlayerCardV2Fragment();
        }
    }
}
