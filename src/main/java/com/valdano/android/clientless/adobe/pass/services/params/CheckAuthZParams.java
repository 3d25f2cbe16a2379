package com.valdano.android.clientless.adobe.pass.services.params;

/**
 * Parameters for an AuthZ check on one resource.
 */
public class CheckAuthZParams extends AbstractDeviceParams {

	/**
	 * Mandatory.  (e.g. turner, mtv).
	 */
	public String requestor;

	/**
	 * Either the <guid> value in a media RSS feed, or the "source" URL of the media 
	 * element on the player config in html markup of a page.
	 */
	public String resource;
}
