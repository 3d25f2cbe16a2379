package com.valdano.android.clientless.adobe.pass.services.params;

/**
 * Parameters for requesting a temporary pass token.
 */
public class GetTempPassTokenParams extends AbstractDeviceParams {


	/**
	 * Mandatory.  (e.g. turner, mtv).
	 */
	public String requestor;

	/**
	 * Mandatory.  An arbitrary identifier (used to identify the origin of the request).
	 */
	public String tempPassId;

	/**
	 * Mandatory. Any user data to be associated with the temporary pass ID.
	 */
	public String genericData;

	/**
	 * Optional.  The domain name for temporary pass token requests.
	 */
	public String domainName;
}
