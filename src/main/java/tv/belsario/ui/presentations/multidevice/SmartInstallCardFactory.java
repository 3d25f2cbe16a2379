/*
 * Chooses the smart install card fragment: the multi-device selection card when the UI handler
 * asks for it on deep link, otherwise the overlay card if the configured card layout is OVERLAY.
 */
package tv.belsario.ui.presentations.multidevice;

import tv.belsario.api.LayoutsConfig;
import tv.belsario.ui.presentations.factory.BaseLayoutFactory;
import tv.belsario.ui.presentations.fragments.ContentCallback;

public class SmartInstallCardFactory extends BaseLayoutFactory {

    public SmartInstallCardFactory(LayoutsConfig layoutsConfig) {
        super(layoutsConfig);
    }

    @Override
    public ContentCallback createLayout(String s) {
        if (uiHandler.shouldShowDeviceSelectionCardOnDeepLink()) {
            return new MultiDeviceSmartInstallCardFragment();
        }

        LayoutsConfig.CardLayout layout = uiHandler.getSmartInstallCardLayout();
        if (LayoutsConfig.CardLayout.OVERLAY == layout) {
            return new SmartInstallOverlayCard();
        }

        // Any other configured card layout yields null rather than a fragment, so the caller gets
        // no card.
        return null;
    }
}
