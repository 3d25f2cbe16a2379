package com.valdano.android.clientless.adobe.pass.services.params;

/**
 * Parameters for fetching a media token for a resource.
 */
public class GetMediaTokenParams extends AbstractDeviceParams {

	/**
	 * Mandatory.  (e.g. turner, mtv).
	 */
	public String requestor;

	/**
	 * Mandatory.  The resource, e.g. MediaRSSResource.toRSSString()
	 */
	public String resource;
}
