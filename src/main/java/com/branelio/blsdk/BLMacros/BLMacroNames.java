/*
 * Keys of the shared macro table. Each key includes its percent-sign delimiters, so it equals the
 * exact placeholder text of a template rather than a bare name.
 */
package com.branelio.blsdk.BLMacros;

/**
 * Macro names as they stand in the configuration's request templates.
 */
public final class BLMacroNames {
	public static final String BL_ID = "%BL_ID%";
	public static final String BL_CLIENT_TIME = "%BL_CLIENT_TIME%";
	public static final String BL_APP_ID = "%BL_APP_ID%";
	public static final String BL_APP_BUNDLE = "%BL_APP_BUNDLE%";
	public static final String BL_PLATFORM = "%BL_PLATFORM%";
	public static final String BL_DEVICE_MODEL = "%BL_DEVICE_MODEL%";
	public static final String BL_LONGITUDE = "%BL_LONGITUDE%";
	public static final String BL_LATITUDE = "%BL_LATITUDE%";

	private BLMacroNames() {
	}
}
