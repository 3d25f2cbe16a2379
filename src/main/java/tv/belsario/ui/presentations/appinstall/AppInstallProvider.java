/*
 * Picks the app install fragment to create. When the layouts config names the second interstitial
 * layout, it returns AppInstallFragment3, and otherwise AppInstallFragment. The type argument does
 * not affect the choice.
 */
package tv.belsario.ui.presentations.appinstall;

import tv.belsario.api.LayoutsConfig;
import tv.belsario.ui.config.LayoutsConfigProvider;
import tv.belsario.ui.presentations.factory.BaseLayoutFactory;
import tv.belsario.ui.presentations.fragments.ContentCallback;

public class AppInstallProvider extends BaseLayoutFactory {

    private static final String INTERSTITIAL_V1 = "interstitial_v1";
    private static final String INTERSTITIAL_V2 = "interstitial_v2";

    public AppInstallProvider(LayoutsConfig config) {
        super(config);
    }

    @Override
    public ContentCallback createLayout(String type) {
        // The constant is the receiver, so a null configured layout compares as unequal and falls
        // through to the default fragment instead of throwing.
        if (INTERSTITIAL_V2.equals(LayoutsConfigProvider.getInstance().getCardAppInstallLayout())) {
            return new AppInstallFragment3();
        }
        return new AppInstallFragment();
    }
}
