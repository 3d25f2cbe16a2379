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
    public LayoutsConfig.CardLayout getPrimaryCardLayout() {
        return isAndroidOreo() ? LayoutsConfig.CardLayout.INTERSTITIAL : super.getPrimaryCardLayout();
    }

    @Override
    public LayoutsConfig.CardLayout getSecondaryCardLayout() {
        return isAndroidOreo() ? LayoutsConfig.CardLayout.INTERSTITIAL : super.getSecondaryCardLayout();
    }

    @Override
    public LayoutsConfig.CardLayout getTertiaryCardLayout() {
        return isAndroidOreo() ? LayoutsConfig.CardLayout.INTERSTITIAL : super.getTertiaryCardLayout();
    }

    /**
     * On API 26 every card layout, including interstitial and compact, reads as INTERSTITIAL
     * whatever the delegate says.
     */
    @Override
    public LayoutsConfig.CardLayout getInterstitialCardLayout() {
        return isAndroidOreo() ? LayoutsConfig.CardLayout.INTERSTITIAL : super.getInterstitialCardLayout();
    }

    @Override
    public LayoutsConfig.CardLayout getCompactCardLayout() {
        return isAndroidOreo() ? LayoutsConfig.CardLayout.INTERSTITIAL : super.getCompactCardLayout();
    }
}
