package tv.belsario.ui.cardtext;

import android.os.Build;

import tv.belsario.api.LayoutsConfig;

/**
 * Config source for API 26 devices: forces all card layouts to be interstitial.
 * On other API levels every layout comes from the delegate.
 */
public class Api26UiConfigSource extends DelegatingUiConfigSource {

    public Api26UiConfigSource(CardTextSource delegate) {
        super(delegate);
    }

    /**
     * Compares SDK_INT with O for equality, so only devices reporting API level 26 take the forced
     * path.
     */
    private boolean isAndroidOreo() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.O;
    }

    @Override
    public LayoutsConfig.CardLayout getFindingCardLayout() {
        return isAndroidOreo() ? LayoutsConfig.CardLayout.INTERSTITIAL : super.getFindingCardLayout();
    }

    @Override
    public LayoutsConfig.CardLayout getCastIntroductionCardLayout() {
        return isAndroidOreo() ? LayoutsConfig.CardLayout.INTERSTITIAL : super.getCastIntroductionCardLayout();
    }

    @Override
    public LayoutsConfig.CardLayout getSmartInstallCardLayout() {
        return isAndroidOreo() ? LayoutsConfig.CardLayout.INTERSTITIAL : super.getSmartInstallCardLayout();
    }

    /**
     * On API 26 every card layout, including cast icon and smart play, reads as INTERSTITIAL
     * whatever the delegate says.
     */
    @Override
    public LayoutsConfig.CardLayout getCastIconCardLayout() {
        return isAndroidOreo() ? LayoutsConfig.CardLayout.INTERSTITIAL : super.getCastIconCardLayout();
    }

    @Override
    public LayoutsConfig.CardLayout getSmartPlayCardLayout() {
        return isAndroidOreo() ? LayoutsConfig.CardLayout.INTERSTITIAL : super.getSmartPlayCardLayout();
    }
}
