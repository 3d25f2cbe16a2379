/*
 * Holds process-wide UI state in static fields: the active LayoutsConfig, a UIConfiguration, two
 * presenters built from the config, and one UiStackManager. The static block loads a default
 * layout at class initialisation. Each later init call replaces the config and rebuilds the
 * UIConfiguration, both presenters and the provider's chain.
 */
package tv.belsario.ui;

import tv.belsario.api.BelsarioContext;
import tv.belsario.api.LayoutsConfig;
import tv.belsario.api.uiConfig.UIConfiguration;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.ui.cards.UiStackManager;
import tv.belsario.ui.config.LayoutsConfigProvider;
import tv.belsario.ui.workflow.LayoutPresenter;
import tv.belsario.ui.presentations.factory.UILayoutsFactory;

public final class UIConfigHolder {

    private static UIConfiguration uiConfiguration;
    private static LayoutsConfig layoutsConfig;
    private static LayoutPresenter layoutPresenter;
    private static UILayoutsFactory cardPresenter;

    /**
     * Initialised before the static block runs, because static initialisers run in textual order.
     * init never replaces it, so it survives layout changes.
     */
    private static final UiStackManager uiState = new UiStackManager();

    static {
        init(LayoutsConfig.getDefaultLayoutForBelsarioFutura());
    }

    public static UIConfiguration getUIConfiguration() {
        return uiConfiguration;
    }

    public static void init(LayoutsConfig config) {
        // A fresh object is made on every init, so references taken earlier from
        // getUIConfiguration keep the old one.
        uiConfiguration = new UIConfiguration();
        layoutsConfig = config;
        layoutPresenter = new LayoutPresenter(layoutsConfig);
        cardPresenter = new UILayoutsFactory(layoutsConfig);
        // Calls LayoutsConfigProvider.getInstance(), whose first construction reads
        // UIConfigHolder.getLayoutsConfig(); that read sees layoutsConfig already assigned above,
        // so the assignment must stay before this line. The provider's chain is rebuilt from this
        // config and the SDK's context, which the static init runs without.
        LayoutsConfigProvider provider = LayoutsConfigProvider.getInstance();
        provider.reconfigure(ConfigManager.getInstance(), config, BelsarioContext.getInstance().getContext());
        // The provider is a singleton, so every init hands the same object to the new
        // cardPresenter; only its chain changes.
        cardPresenter.setUiHandler(provider);
    }

    /**
     * Lasts only until the next init, which builds a new LayoutPresenter from the new config.
     */
    public static void setLayoutPresenter(LayoutPresenter layoutPresenter) {
        UIConfigHolder.layoutPresenter = layoutPresenter;
    }

    public static LayoutsConfig getLayoutsConfig() {
        return UIConfigHolder.layoutsConfig;
    }

    public static LayoutPresenter getLayoutPresenter() {
        return UIConfigHolder.layoutPresenter;
    }

    public static UILayoutsFactory getCardPresenter() {
        return UIConfigHolder.cardPresenter;
    }

    public static UiStackManager getUiState() {
        return uiState;
    }
}
