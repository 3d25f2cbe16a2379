/*
 * Identifies kinds of card; CardUsageTracker uses a constant's name as the LocalPrefs key for its
 * timestamps.
 */
package tv.belsario.ui.cards;

public enum 	CardType {
	UNKNOWN,
	ANY,
	CAST_INTRODUCTION,
	SMART_INSTALL,
	MULTI_DEVICE_SMART_INSTALL,
	GUIDED_APP_INSTALL,
	FINDING_DEVICE,
	DEVICE_SELECTION,
	PAIRING,
	MANUAL_APP_INSTALL,
	APP_INSTALL,
	DEVICE_STATUS,
    PLAYER,
    UNEXTENDED_PLAYER
	}
