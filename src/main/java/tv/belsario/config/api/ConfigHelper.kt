/*
 * Decides whether the target app for a screen type is a receiver with applets, using the screen
 * device config from ConfigManager.
 */
package tv.belsario.config.api

import tv.belsario.utils.Logger

class ConfigHelper {

    companion object {

        fun isTargetAppReceiverWithApplets(screenType: String): Boolean {

            var receiverWithApplets = false
            try {
                val config = ConfigManager.getInstance().getScreenDeviceConfig(screenType)
                if (config != null) {
                    // Either the fixed app id or the RECEIVER_WITH_APPLETS type is enough to
                    // return true; a null config leaves the result false.
                    if (config.mTargetAppId.equals("vzb0000000") ||
                        config.mTargetAppType.equals(TargetAppType.RECEIVER_WITH_APPLETS)
                    ) {
                        receiverWithApplets = true
                    }
                }

            } catch (e: ConfigDBException) {
                Logger.e(TAG, "Config not fetched yet? $e")
            }
            return receiverWithApplets

        }
        private const val TAG = "ConfigHelper"
    }
}
