package com.valdano.android.clientless.adobe.pass.services.params;

/**
 * Parameters for fetching an AuthN token.
 */
public class GetAuthNTokenParams extends AbstractDeviceParams {

	/**
	 * Mandatory.  (e.g. turner, mtv).
	 */
	public String requestor;
}
