/*
 * Picks the PIN entry fragment from the configured pairing card layout type and ignores
 * layoutName: "variable" in any letter case gives the text fragment, anything else the styleable
 * one.
 */
package tv.belsario.ui.presentations.pairing;

import tv.belsario.api.LayoutsConfig;
import tv.belsario.ui.presentations.factory.BaseLayoutFactory;
import tv.belsario.ui.presentations.fragments.ContentCallback;

public class PinEntryFactory extends BaseLayoutFactory {

    public PinEntryFactory(LayoutsConfig layoutsConfig) {
        super(layoutsConfig);
    }

    @Override
    public ContentCallback createLayout(String layoutName) {
        String layoutId = uiHandler.getPairingCardLayoutType();

        // A null type also falls through to the styleable fragment.
        if ("variable".equalsIgnoreCase(layoutId)) {
            return new TextPinEntryFragment();
        } else {
            return new StyleablePinEntryFragment();
        }
    }

}
