package com.valdano.android.clientless.adobe.pass.services.params;

/**
 * Parameters for signing a content URL; it carries no device fields.
 */
public class SignUrlParams {

	/**
	 * Mandatory.  (e.g. com.turners).
	 */
	public String cdn;
	
	/**
	 * Mandatory.  The media token.
	 */
	public String mediaToken;
	
	/**
	 * Mandatory.  Either the <guid> value in a media RSS feed, or the "source" URL of the media element on the player
	 * config in html markup of a page.
	 */
	public String resource;
	
	/**
	 * Mandatory.  The CDN URL of the content item.
	 */
	public String url;
}
