/*
 * Builds the finding-device card only when the finding-card layout read from the inherited handler
 * is the overlay layout, and returns a new FindingDeviceOverlayCard on each such call.
 */
package tv.belsario.ui.presentations.cards.findingdevice;

import tv.belsario.api.LayoutsConfig;
import tv.belsario.ui.presentations.factory.BaseLayoutFactory;
import tv.belsario.ui.presentations.fragments.ContentCallback;

public class FindingDeviceCardProvider extends BaseLayoutFactory {

    public FindingDeviceCardProvider(LayoutsConfig layouts_config) {
        super(layouts_config);
    }

    @Override
    public ContentCallback createLayout(String cardName) {
        LayoutsConfig.CardLayout layout = uiHandler.getFindingCardLayout();

        // Only the overlay layout is supported for this card
        if (LayoutsConfig.CardLayout.OVERLAY == layout) {
            return new FindingDeviceOverlayCard();
        }

        // Any other layout, including null, gives no card, so callers must handle a null result.
        return null;
    }
}
