package com.valdano.android.clientless.adobe.pass.services.params;

/**
 * Parameters for logging out of one resource.
 */
public class LogoutParams extends AbstractDeviceParams {

	/**
	 * Mandatory.  Either the <guid> value in a media RSS feed, or the "source" URL of the media element on the player
	 * config in html markup of a page.
	 */
	public String resource;
}
