/*
 * Used by BelsarioSessionManager once allowed devices exist; every connection state not listed
 * falls through to 2, so this mapper never returns 1, which the manager keeps for an empty device
 * cache.
 */
package tv.belsario.api.session;

import tv.belsario.device.connection.CurrentDeviceModel;

class ScreenStateMapper {
    // Maps a screen state to a session state: 4 connected, 3 connecting, 2 not connected
    static int toSessionState(CurrentDeviceModel.ConnectionState screenState) {
        switch (screenState) {
            case SCREEN_CONNECTED:
                return 4;
            case SCREEN_APP_LAUNCH_STARTED:
            case SCREEN_SELECTED:
            case SCREEN_POWER_ON_STARTED:
            case SCREEN_PAIRING_STARTED:
            case SCREEN_CONNECTION_STARTED:
            case SCREEN_INSTALL_STARTED:
                return 3;
            default:
                return 2;
        }
    }
}
