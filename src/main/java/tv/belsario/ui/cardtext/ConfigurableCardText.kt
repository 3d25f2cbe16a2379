/*
 * Supplies title, subtitle and confirm-label text for the cast-introduction and smart-install
 * cards, preferring values from the shared UI configuration and otherwise asking the wrapped
 * CardTextSource. Every override follows one pattern: it looks up the card configuration for a
 * fixed UICardType, checks that it is the matching configuration class, and returns the field if
 * it is non-null. The configuration is read from UIConfigHolder on every call and nothing is
 * cached, so a configuration swapped in later takes effect on the next lookup. Methods not
 * overridden here come from DelegatingUiConfigSource, which is built with the same fallback.
 */
package tv.belsario.ui.cardtext

import tv.belsario.api.uiConfig.cardConfig.UICardType
import tv.belsario.api.uiConfig.cardConfig.smartHelp.CastIntroductionCardConfiguration
import tv.belsario.api.uiConfig.cardConfig.smartHelp.GuidedSmartInstallCardConfiguration
import tv.belsario.api.uiConfig.cardConfig.smartHelp.MultiDeviceSmartInstallCardConfiguration
import tv.belsario.api.uiConfig.cardConfig.smartHelp.SmartInstallCardConfiguration
import tv.belsario.ui.UIConfigHolder

/**
 * Composite text source that layers UIConfiguration overrides on top of an existing source.
 * When UIConfiguration provides text for a field, it takes precedence.
 * When there is no configuration for the card type or the field is null, falls back to the wrapped source.
 */
class ConfigurableCardText(
    private val fallback: CardTextSource
) : DelegatingUiConfigSource(fallback) {

    /**
     * Falls back in three cases: there is no configuration for the card type, the configuration is
     * of another class, or the title is null. An empty title string is not null, so it still
     * overrides the fallback.
     */
    override fun getCastIntroductionTitle(): String {
        val config = UIConfigHolder.getUIConfiguration()
            .getConfiguration(UICardType.CAST_INTRODUCTION)
        // The let block handles a configuration that is present. The trailing elvis covers a null
        // lookup, so the fallback is called at most once per call.
        return config?.let {
            if (it is CastIntroductionCardConfiguration && it.title != null) it.title
            else fallback.getCastIntroductionTitle()
        } ?: fallback.getCastIntroductionTitle()
    }

    /**
     * Same lookup as the title but on the subtitle field, so title and subtitle fall back
     * independently of each other.
     */
    override fun getCastIntroductionSubtitle(): CharSequence {
        val config = UIConfigHolder.getUIConfiguration()
            .getConfiguration(UICardType.CAST_INTRODUCTION)
        return config?.let {
            if (it is CastIntroductionCardConfiguration && it.subtitle != null) it.subtitle
            else fallback.getCastIntroductionSubtitle()
        } ?: fallback.getCastIntroductionSubtitle()
    }

    /**
     * ctaText supplies the confirm button label, so a configuration with a title but no ctaText
     * still returns the fallback label here.
     */
    override fun getCastIntroductionConfirmActionLabel(): String {
        val config = UIConfigHolder.getUIConfiguration()
            .getConfiguration(UICardType.CAST_INTRODUCTION)
        return config?.let {
            if (it is CastIntroductionCardConfiguration && it.ctaText != null) it.ctaText
            else fallback.getCastIntroductionConfirmActionLabel()
        } ?: fallback.getCastIntroductionConfirmActionLabel()
    }

    /**
     * Looks only under SMART_INSTALL and accepts only a SmartInstallCardConfiguration. The guided
     * and multi-device variants are keyed separately, so their configurations do not change this
     * card.
     */
    override fun getSmartInstallTitle(): String {
        val config = UIConfigHolder.getUIConfiguration()
            .getConfiguration(UICardType.SMART_INSTALL)
        return config?.let {
            if (it is SmartInstallCardConfiguration && it.title != null) it.title
            else fallback.getSmartInstallTitle()
        } ?: fallback.getSmartInstallTitle()
    }

    /**
     * Example: if the SMART_INSTALL configuration has a title and a null subtitle,
     * getSmartInstallTitle returns the configured title while this method returns
     * fallback.getSmartInstallSubtitle().
     */
    override fun getSmartInstallSubtitle(): CharSequence {
        val config = UIConfigHolder.getUIConfiguration()
            .getConfiguration(UICardType.SMART_INSTALL)
        return config?.let {
            if (it is SmartInstallCardConfiguration && it.subtitle != null) it.subtitle
            else fallback.getSmartInstallSubtitle()
        } ?: fallback.getSmartInstallSubtitle()
    }

    /**
     * Reads ctaText, the same field name used for the cast-introduction confirm label.
     */
    override fun getSmartInstallConfirmActionLabel(): String {
        val config = UIConfigHolder.getUIConfiguration()
            .getConfiguration(UICardType.SMART_INSTALL)
        return config?.let {
            if (it is SmartInstallCardConfiguration && it.ctaText != null) it.ctaText
            else fallback.getSmartInstallConfirmActionLabel()
        } ?: fallback.getSmartInstallConfirmActionLabel()
    }

    /**
     * Guided cards use their own key, GUIDED_SMART_INSTALL, checked against
     * GuidedSmartInstallCardConfiguration.
     */
    override fun getSmartInstallGuidedTitle(): String {
        val config = UIConfigHolder.getUIConfiguration()
            .getConfiguration(UICardType.GUIDED_SMART_INSTALL)
        return config?.let {
            if (it is GuidedSmartInstallCardConfiguration && it.title != null) it.title
            else fallback.getSmartInstallGuidedTitle()
        } ?: fallback.getSmartInstallGuidedTitle()
    }

    /**
     * Unlike the other subtitles, this one is typed String rather than CharSequence.
     */
    override fun getSmartInstallGuidedSubtitle(): String {
        val config = UIConfigHolder.getUIConfiguration()
            .getConfiguration(UICardType.GUIDED_SMART_INSTALL)
        return config?.let {
            if (it is GuidedSmartInstallCardConfiguration && it.subtitle != null) it.subtitle
            else fallback.getSmartInstallGuidedSubtitle()
        } ?: fallback.getSmartInstallGuidedSubtitle()
    }

    override fun getSmartInstallGuidedConfirmActionLabel(): String {
        val config = UIConfigHolder.getUIConfiguration()
            .getConfiguration(UICardType.GUIDED_SMART_INSTALL)
        return config?.let {
            if (it is GuidedSmartInstallCardConfiguration && it.ctaText != null) it.ctaText
            else fallback.getSmartInstallGuidedConfirmActionLabel()
        } ?: fallback.getSmartInstallGuidedConfirmActionLabel()
    }

    /**
     * The multi-device title is a CharSequence, matching the return type of the fallback method.
     */
    override fun getSmartInstallMultiDeviceTitle(): CharSequence {
        val config = UIConfigHolder.getUIConfiguration()
            .getConfiguration(UICardType.MULTI_DEVICE_SMART_INSTALL)
        return config?.let {
            if (it is MultiDeviceSmartInstallCardConfiguration && it.title != null) it.title
            else fallback.getSmartInstallMultiDeviceTitle()
        } ?: fallback.getSmartInstallMultiDeviceTitle()
    }

    /**
     * The multi-device key is read separately here, so a configuration with only a title still
     * takes its subtitle from the fallback.
     */
    override fun getSmartInstallMultiDeviceSubtitle(): CharSequence {
        val config = UIConfigHolder.getUIConfiguration()
            .getConfiguration(UICardType.MULTI_DEVICE_SMART_INSTALL)
        return config?.let {
            if (it is MultiDeviceSmartInstallCardConfiguration && it.subtitle != null) it.subtitle
            else fallback.getSmartInstallMultiDeviceSubtitle()
        } ?: fallback.getSmartInstallMultiDeviceSubtitle()
    }
}
