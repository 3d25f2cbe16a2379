/*
 * Builds the manual-install card, returning a new ManualInstallCard on every call whatever the
 * argument or layouts config.
 */
package tv.belsario.ui.presentations.cards.manualinstall;

import tv.belsario.api.LayoutsConfig;
import tv.belsario.ui.presentations.factory.BaseLayoutFactory;
import tv.belsario.ui.presentations.fragments.ContentCallback;

public class ManualInstallProvider extends BaseLayoutFactory {

    public ManualInstallProvider(LayoutsConfig layouts_config) {
        super(layouts_config);
    }

    @Override
    public ContentCallback createLayout(String cast_caps) {
        return new ManualInstallCard();
    }
}
