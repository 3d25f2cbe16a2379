package tv.belsario.api.uiConfig.cardConfig.smartHelp

import tv.belsario.api.uiConfig.cardConfig.CardConfiguration

/** Title, subtitle and CTA text that the host sets for the multi device smart install card. */
class MultiDeviceSmartInstallCardConfiguration : CardConfiguration()
