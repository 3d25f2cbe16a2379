package tv.belsario.api.uiConfig.cardConfig.smartHelp

import tv.belsario.api.uiConfig.cardConfig.CardConfiguration

/** Title, subtitle and CTA text that the host sets for the guided smart install card. */
class GuidedSmartInstallCardConfiguration : CardConfiguration()
