/*
 * Base for layout factories that holds the layouts config and card text source for subclasses, and
 * by default creates no layout.
 */
package tv.belsario.ui.presentations.factory;

import tv.belsario.api.LayoutsConfig;
import tv.belsario.ui.cardtext.CardTextSource;
import tv.belsario.ui.presentations.fragments.ContentCallback;

public class BaseLayoutFactory {

    /**
     * Being private, this forces every instance to be built with a config.
     */
    private BaseLayoutFactory() {
    }

    protected LayoutsConfig config = null;
    protected CardTextSource uiHandler = null;

    public BaseLayoutFactory(LayoutsConfig config) {
        this.config = config;
    }

    /**
     * Returns null here; subclasses override it to map a type to a card.
     */
    public ContentCallback createLayout(String type) {
        return null;
    }

    public void setUiHandler(CardTextSource uiHandler) {
        this.uiHandler = uiHandler;
    }
}
