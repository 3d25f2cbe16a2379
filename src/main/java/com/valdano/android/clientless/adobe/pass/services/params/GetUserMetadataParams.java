package com.valdano.android.clientless.adobe.pass.services.params;

/**
 * Parameters for fetching user metadata.
 */
public class GetUserMetadataParams extends AbstractDeviceParams {

	/**
	 * Mandatory.  (e.g. turner, mtv).
	 */
	public String requestor;
}
