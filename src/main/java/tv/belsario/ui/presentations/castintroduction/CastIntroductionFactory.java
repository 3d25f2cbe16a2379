/*
 * Builds the cast introduction screen. The screenType argument is ignored, and the card layout
 * read from the inherited uiHandler decides the result.
 */
package tv.belsario.ui.presentations.castintroduction;

import tv.belsario.api.LayoutsConfig;
import tv.belsario.ui.presentations.factory.BaseLayoutFactory;
import tv.belsario.ui.presentations.fragments.ContentCallback;

public class CastIntroductionFactory extends BaseLayoutFactory {

    public CastIntroductionFactory(LayoutsConfig layoutsConfig) {
        super(layoutsConfig);
    }

    @Override
    public ContentCallback createLayout(String screenType) {
        ContentCallback layout = null;

        // Create the right layout based on the layout card type
        LayoutsConfig.CardLayout layoutType = uiHandler.getCastIntroductionCardLayout();

        // Only the OVERLAY layout yields a CastIntroductionCard. Any other layout value returns
        // null, which callers must handle.
        if (LayoutsConfig.CardLayout.OVERLAY == layoutType) {
            layout = new CastIntroductionCard();
        }

        return layout;
    }
}
