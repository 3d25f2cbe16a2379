/*
 * A one-method listener through which new caption settings reach the caption views.
 */
package com.valdano.android.player.closedCaption;

/**
 * Told when the caption settings change.
 */
public interface CaptionSettingsCallback {
	void onCaptionSettingsUpdated(Settings settings);
}
